/*
 * Builds CodexData from the sample player and checks energies, reset tiers, the tracked evolution
 * and the optional EliteTensura title. Mod-dependent values are read inside Host.withMods, and the
 * same read outside it shows they appear only with those mods. Tests that edit the player model or
 * a shared static undo it: the model by leaving the world after each test, the title list in a
 * finally block.
 */
package com.chad.tensurainterface.client.menu.data;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;

import com.johnadmin.elitetensura.client.screen.codex.TitlesTab;
import com.johnadmin.elitetensura.network.packet.s2c.SyncTitleDataPacket.TitleEntry;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The codex's data from the player's model (M6).
class CodexDataTest {
    static final ResourceLocation DEMON_SLIME = ResourceLocation.parse("tensura:demon_slime");

    @AfterEach
    void reload() {
        // Rejoining reloads the sample player, undoing what a test changed in the model.
        Host.leave();
    }

    @Test
    void builtFromThePlayersModel() {
        LocalPlayer p = Host.joined().player;
        CodexData d = CodexData.of(p);
        assertEquals(8000, d.cur(CodexData.Energy.MP));
        assertEquals(12000, d.max(CodexData.Energy.MP));
        // AP is a double fraction, hence the tolerance; a half-full bar gives 0.5.
        assertEquals(0.5, d.fraction(CodexData.Energy.AP), 1e-9);
        // 4 resets: past the first tier (1), 75% of the way to the second (5).
        assertEquals(1, d.reset.tier());
        assertEquals(5, d.reset.nextTier());
        assertEquals(75, d.reset.nextPct());
        assertEquals(DEMON_SLIME, d.tracked.id());
        assertFalse(d.tracked.ready());
        // No EliteTensura here, so there is no title.
        assertNull(d.title);
        TensuraStorages.data(p).resetCounter = 100;
        // With 100 resets there is no next tier, and nextTier is null rather than a number.
        assertNull(CodexData.of(p).reset.nextTier());
    }

    // X10: with Mortal Cultivation and Mysticism present, the Status tab lists the save's spirit root and element.
    @Test
    void spiritRootAndElementRowsOnTheStatusTab() {
        // Starting with no screen open, so the E key brings up the menu.
        Host.joined().setScreen(null);
        Host.withMods(() -> {
            Host.run("key e");
            UnifiedMenuScreen menu = (UnifiedMenuScreen) Host.mc().screen;
            menu.switchTab(MenuTab.STATUS);
            Host.run("tick 1");
            assertEquals(MenuTab.STATUS, menu.tab());
            List<String> rows = menu.data().identity.stream()
                    .map(r -> r.label().getString() + ": " + r.value().getString()).toList();
            // containsAll lets other identity rows exist; the message lists every row on failure.
            assertTrue(rows.containsAll(List.of("Spirit root: Heavenly Water Root", "Element: Water")), rows.toString());
            Host.mc().setScreen(null);
        }, "mortal_cultivation", "mysticism");
    }

    @Test
    void eliteTensuraTitleIsTheEquippedUnlockedOneWithoutFormatting() {
        LocalPlayer p = Host.joined().player;
        // TitlesTab.State.a is shared static state, kept so the finally block can put it back.
        List<TitleEntry> before = TitlesTab.State.a;
        // Only the second entry has both flags set. Its § formatting codes and the blank bonus
        // line must be gone from the result: the name becomes Slayer and the bonuses only +5
        // Strength.
        TitlesTab.State.a = List.of(new TitleEntry("Unworn", "rare", true, false, List.of()),
                new TitleEntry("§6Slayer", "epic", true, true, List.of("§a+5 Strength", " ")));
        try {
            Host.withMods(() -> {
                CodexData d = CodexData.of(p);
                assertEquals("Slayer", d.title.name());
                assertEquals(List.of("+5 Strength"), d.title.bonuses());
            }, "elitetensura");
            // The same list gives no title without elitetensura, so the title is read only when
            // that mod is present.
            assertNull(CodexData.of(p).title);
        } finally {
            TitlesTab.State.a = before;
        }
    }
}
