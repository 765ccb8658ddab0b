package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.client.compat.backpacks.BackpackInfo;
import com.chad.tensurainterface.compat.Mods;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * The tray's backpack entry: the backpacks the player carries, re-read on open and every half
 * second. Sophisticated Backpacks is only touched while it is installed.
 */
public final class CodexBackpacks {
    /** The carried backpacks as last read; empty without the mod. */
    private static List<BackpackInfo.Pack> packs = List.of();

    private CodexBackpacks() {
    }

    public static void refresh(Player player) {
        if (!Mods.sophisticatedBackpacks()) {
            packs = List.of();
            return;
        }
        try {
            packs = BackpackInfo.all(player);
        } catch (LinkageError e) {
            packs = List.of();
        }
    }

    /** Opens the first backpack, or with Shift the last one found. */
    public static void action(boolean shift) {
        List<BackpackInfo.Pack> now = packs;
        if (!now.isEmpty() && Mods.sophisticatedBackpacks()) {
            BackpackInfo.open(now.get(shift ? now.size() - 1 : 0));
        }
    }

    public static boolean any() {
        return !packs.isEmpty();
    }

    /** The entry name, then each carried backpack, or a note that there is none. */
    public static List<Component> tooltip() {
        List<BackpackInfo.Pack> now = packs;
        List<Component> out = new ArrayList<>();
        out.add(Component.translatable("tensura_interface.menu.button.backpack"));
        if (now.isEmpty()) {
            out.add(Component.translatable("tensura_interface.codex.tray.backpack.none").withColor(0xFF9CA4CB));
            return out;
        }
        for (BackpackInfo.Pack p : now) {
            out.add(Component.translatable("tensura_interface.codex.tray.backpack.slots", p.name(), p.slots())
                    .withColor(0xFF9CA4CB));
        }
        if (now.size() > 1) {
            out.add(Component.translatable("tensura_interface.codex.tray.backpack.shift").withColor(0xFF9CA4CB));
        }
        return out;
    }
}
