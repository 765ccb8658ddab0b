package com.chad.tensurainterface.client.compat.elitetensura;

import com.johnadmin.elitetensura.client.screen.codex.TitlesTab;
import com.johnadmin.elitetensura.network.packet.c2s.RequestTitleDataPacket;
import com.johnadmin.elitetensura.network.packet.s2c.SyncTitleDataPacket;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Reads the player's active EliteTensura title from the title data EliteTensura syncs to the client,
 * and asks the server for that data via {@link RequestTitleDataPacket}.
 */
public final class EliteTitles {

    /** An active title, with formatting codes stripped from name and bonuses. */
    public record Title(
            String name,
            String rarity,
            List<String> bonuses) {}

    /** Minimum gap between request packets. */
    private static final long MIN_REQUEST_MS = 15000;

    /** Half of {@code Long.MIN_VALUE} so the first subtraction in {@link #request()} cannot overflow. */
    private static long lastRequest = Long.MIN_VALUE / 2;

    private EliteTitles() {
    }

    /**
     * Ask the server for the title data so a following {@link #active()} read can contain
     * the current state. Rate-limited to one packet per {@link #MIN_REQUEST_MS}.
     */
    public static void request() {
        // Subtraction rather than adding to lastRequest keeps the sum in range, and the MIN_VALUE
        // / 2 start makes the first call always send.
        long now = Util.getMillis();
        // For example, calls 10 s apart send once; a call 15 s after the last send goes out again.
        if (now - lastRequest < MIN_REQUEST_MS) {
            return;
        }
        // The timestamp is taken before sending, so a send that throws still counts against the
        // limit.
        lastRequest = now;
        PacketDistributor.sendToServer(new RequestTitleDataPacket(), new CustomPacketPayload[0]);
    }

    /** Whether title data has arrived from the server. */
    public static boolean synced() {
        return TitlesTab.State.a != null;
    }

    /**
     * The active title, or {@code null} if there is none or no data has arrived yet.
     */
    @Nullable
    public static Title active() {
        // Read once into a local so the null check and the loop see the same list.
        List<?> entries = TitlesTab.State.a;
        if (entries == null) {
            return null;
        }
        for (Object candidate : entries) {
            // The list is untyped, so elements of any other type are skipped.
            if (!(candidate instanceof SyncTitleDataPacket.TitleEntry entry)) {
                continue;
            }
            // The first entry passing both checks is returned; later ones are ignored.
            if (!entry.f() || !entry.e()) {
                continue;
            }
            List<String> bonuses = new ArrayList<>();
            for (Object line : entry.g()) {
                // Blank lines after stripping are dropped, and the rest are trimmed.
                String flat = ChatFormatting.stripFormatting(String.valueOf(line));
                if (flat != null && !flat.isBlank()) {
                    bonuses.add(flat.trim());
                }
            }
            String name = ChatFormatting.stripFormatting(entry.b());
            // If stripping yields null, the raw name is used. Rarity is passed through unstripped.
            // Bonuses become an unmodifiable copy.
            return new Title(name != null ? name : entry.b(), entry.c(),
                    List.copyOf(bonuses));
        }
        return null;
    }
}
