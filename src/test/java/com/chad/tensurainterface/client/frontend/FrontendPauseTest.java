/*
 * Opens the pause screen in a joined world and checks how the theme turns its buttons into sectors
 * of a ring. It checks their order, the way the entry animation gates clicks, keyboard focus
 * moving round the ring, and which buttons become sectors at all. Sectors are read back as
 * AnnularButton children by their message key. Click points come from PausePie geometry for the
 * same screen size and sector count. FrontendHooks.open lets a test edit the button list before
 * the theme's own pass, so the grouping works on the edited list.
 */
package com.chad.tensurainterface.client.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.ui.AnnularSector;
import com.chad.tensurainterface.client.ui.MenuPieceEntry;
import com.chad.tensurainterface.client.ui.widget.AnnularButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

// F3: Esc in the world opens the vanilla pause screen; the theme wraps its buttons into a pie of sectors.
class FrontendPauseTest {
    @BeforeEach
    void note() {
        FrontendHooks.note();
    }

    @AfterEach
    void restore() {
        FrontendHooks.restore();
    }

    private static List<String> keys() {
        // Sector keys in children order, the order the first test expects to be clockwise.
        return FrontendHooks.all(AnnularButton.class).stream().map(b -> MenuControls.key(b.getMessage())).toList();
    }

    // The entry animation runs on the frames the screen mixin paints; the sectors take input once it is mostly open.
    private static void reveal() {
        FrontendHooks.frame();
        Host.run("tick 14");
        // The second frame lets the sectors pick up the state left after the 14 ticks.
        FrontendHooks.frame();
    }

    private static String at(int slot, int count) {
        var mc = Host.mc();
        // Centre of sector slot out of count, for the open screen's size, built with
        // MenuPieceEntry.at(1). Rounded to whole GUI pixels and returned as "x y".
        AnnularSector s = PausePie.of(mc.screen.width, mc.screen.height, count).sector(slot, MenuPieceEntry.at(1));
        return Math.round(s.midX()) + " " + Math.round(s.midY());
    }

    @Test
    void escapeOpensThePieInClockwiseOrderAndOptionsSectorOpensOptions() {
        Host.joined();
        // Escape in a world opens the pause screen with its menu, which the theme wraps.
        Host.run("key escape");
        assertEquals(List.of("menu.returnToGame", "gui.stats", "menu.reportBugs", "menu.shareToLan", "menu.returnToMenu",
                "fml.menu.mods", "menu.options", "menu.sendFeedback", "gui.advancements"), keys());
        // The seal replaces the title widget; nothing is left as a plain button.
        assertEquals(List.of(), FrontendHooks.all(StringWidget.class));
        // Nine buttons in all, and all nine are sectors, matching the nine keys above.
        assertEquals(9, FrontendHooks.all(AbstractButton.class).size());
        // Before the entry animation the sectors are closed into the seal and ignore clicks.
        assertTrue(Host.run("click " + at(6, 9)).contains("not handled"));
        reveal();
        // Slot 6 of 9 is menu.options, the seventh key above when counting from 0.
        Host.run("click " + at(6, 9));
        assertInstanceOf(OptionsScreen.class, Host.mc().screen);
    }

    @Test
    void keyboardFocusWalksTheRingSkippingInactiveSectors() {
        Host.joined();
        // The pause screen as Esc opens it, noting its first button: a sector follows its button's active state each frame.
        AbstractButton[] first = new AbstractButton[1];
        // A one-element array lets the lambda store the first AbstractButton it finds in the list,
        // before the theme wraps it.
        FrontendHooks.open(new PauseScreen(true), e -> first[0] = e.getListenersList().stream()
                .filter(AbstractButton.class::isInstance).map(AbstractButton.class::cast).findFirst().orElseThrow());
        List<AnnularButton> sectors = FrontendHooks.all(AnnularButton.class);
        Host.run("key right");
        // An arrow press before the reveal leaves focus empty.
        assertNull(Host.mc().screen.getFocused(), "the pie opens with no sector focused");
        reveal();
        Host.run("key tab");
        // Tab focuses the first sector, and left from there wraps to the last one, index 8.
        assertSame(sectors.get(0), Host.mc().screen.getFocused());
        Host.run("key left");
        assertSame(sectors.get(8), Host.mc().screen.getFocused());
        // With the first wrapped button inactive, sector 0 follows it after one tick. Right from 8
        // then wraps past 0 to 1, end goes to 8, and home lands on 1, not on 0.
        first[0].active = false;
        Host.run("tick 1");
        Host.run("key right");
        assertSame(sectors.get(1), Host.mc().screen.getFocused());
        Host.run("key end");
        assertSame(sectors.get(8), Host.mc().screen.getFocused());
        Host.run("key home");
        assertSame(sectors.get(1), Host.mc().screen.getFocused());
    }

    @Test
    void alternativeKeysFillTheirSectorAndMissingGroupsCloseUp() {
        Host.joined();
        FrontendHooks.open(new PauseScreen(true), e -> {
            // List.copyOf takes a snapshot, so removing listeners does not disturb the loop.
            // Children that are not buttons get an empty key and are kept.
            for (var child : List.copyOf(e.getListenersList())) {
                String key = child instanceof AbstractButton b ? MenuControls.key(b.getMessage()) : "";
                if (key.equals("menu.returnToMenu") || key.equals("menu.reportBugs")) e.removeListener(child);
            }
            // menu.disconnect takes the sector left by menu.returnToMenu. The reportBugs sector is
            // not refilled, so the ring closes up to eight sectors.
            e.addListener(Button.builder(Component.translatable("menu.disconnect"), b -> {}).build());
            // A literal label with no group, which stays a plain button.
            e.addListener(Button.builder(Component.literal("Extra"), b -> {}).build());
        });
        assertEquals(List.of("menu.returnToGame", "gui.stats", "menu.shareToLan", "menu.disconnect", "fml.menu.mods",
                "menu.options", "menu.sendFeedback", "gui.advancements"), keys());
        // A button of no group stays a plain button.
        assertEquals(1, FrontendHooks.all(Button.class).size());
    }

    @Test
    void pauseWithoutItsMenuIsLeftAlone() {
        Host.joined();
        // The variant without its menu still counts as the PAUSE family, but the theme does not
        // apply to it.
        Host.mc().setScreen(new PauseScreen(false));
        assertEquals(FrontendTheme.Family.PAUSE, FrontendTheme.family(Host.mc().screen));
        assertEquals(false, FrontendTheme.themed(Host.mc().screen));
    }
}
