package com.chad.tensurainterface.client.rebirth;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.menu.chrome.CodexMenus;
import com.chad.tensurainterface.client.rebirth.data.RebirthCatalog;
import com.chad.tensurainterface.client.rebirth.state.RebirthSession;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// R3: the codex's archives open the Race Compendium, a browse page over every race that submits nothing;
// Esc goes back to the codex, the inventory key to the game.
class RebirthCompendiumTest {
    @AfterEach
    void close() {
        Host.mc().setScreen(null);
    }

    /** Runs the codex archives' compendium row; returns the codex. */
    private static Screen openFromArchives() {
        Minecraft mc = Host.joined();
        mc.setScreen(null);
        Host.run("key e");
        Screen codex = assertInstanceOf(UnifiedMenuScreen.class, mc.screen);
        CodexMenus.honours(false).stream().filter(h -> h.id().equals("compendium")).findFirst().orElseThrow().action().run();
        return codex;
    }

    @Test
    void theArchivesOpenABrowsePageThatReturnsToTheCodex() {
        Minecraft mc = Host.mc();
        Screen codex = openFromArchives();
        TempestReincarnationScreen t = assertInstanceOf(TempestReincarnationScreen.class, mc.screen);
        RebirthSession s = t.session();
        assertSame(RebirthCatalog.Mode.BROWSE, s.catalog().mode());
        assertEquals(RebirthSwapTest.races().size(), s.catalog().races().size());
        // Browsing never seals.
        int sent = mc.gameMode.buttonClicks().size();
        Host.run("key enter");
        Host.run("key enter");
        assertFalse(s.canSubmit());
        assertEquals(sent, mc.gameMode.buttonClicks().size());
        // Esc steps back from the race page first, then closes the page to the codex.
        Host.run("key escape");
        assertSame(t, mc.screen);
        Host.run("key escape");
        assertSame(codex, mc.screen);
        openFromArchives();
        Host.run("key e");
        assertNull(mc.screen);
    }

    @Test
    void aFailedPageClosesToTheGameAndLeavesTheRealFlowAlone() {
        openFromArchives();
        TempestReincarnationScreen t = (TempestReincarnationScreen) Host.mc().screen;
        RebirthGuard.fail("render", null, new IllegalStateException("test"), t);
        assertFalse(RebirthGuard.broken());
        assertFalse(t.worldHidden());
        Host.run("key escape");
        assertNull(Host.mc().screen);
        RebirthSwapTest.tempest(false);
    }
}
