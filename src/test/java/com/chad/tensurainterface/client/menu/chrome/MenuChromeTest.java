package com.chad.tensurainterface.client.menu.chrome;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.menu.layout.CodexLayouts;
import com.chad.tensurainterface.client.ui.widget.SageLine;

import io.github.manasmods.tensura.storage.TensuraStorages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// M4 (the in-menu options panel, with U6's high contrast), M13 (the Great Sage line and the tab badges)
// and M6's awakening.
class MenuChromeTest {
    // Leaving closes the menu; the next join reloads the sample player, undoing an awakening.
    @AfterEach
    void leave() {
        Host.leave();
    }

    /** Opens the menu with the key from the world, with no screen open. */
    static UnifiedMenuScreen open(String key) {
        Host.joined().setScreen(null);
        Host.run("key " + key);
        return assertInstanceOf(UnifiedMenuScreen.class, Host.mc().screen);
    }

    /** Clicks row {@code i} of the options panel, centred on the survival panel. */
    static void optionRow(Rect panel, int i) {
        Host.run("click " + (panel.x() + (panel.w() - 240) / 2 + 40) + " "
                + (panel.y() + Math.max(0, (panel.h() - 220) / 2) + 40 + 20 * i));
    }

    /** The colour of the first glyph of option row {@code i}'s label in a rendered frame. */
    static int optionLabel(Rect panel, int i) throws Exception {
        Host.run("shot target/menu1-options.png");
        int x = panel.x() + (panel.w() - 240) / 2 + 15, y = panel.y() + Math.max(0, (panel.h() - 220) / 2) + 37 + 20 * i;
        return ImageIO.read(new File("target/menu1-options.png")).getRGB(2 * x, 2 * y) & 0xFFFFFF;
    }

    // M4, and U6's high contrast: the row labels turn from muted grey to ivory.
    @Test
    void settingsOpensTheOptionsPanelWhichSavesEachToggle() throws Exception {
        UnifiedMenuScreen menu = open("e");
        Rect settings = menu.layout().tray()[1];
        try {
            Host.run("click " + settings.centerX() + " " + settings.centerY());
            Host.run("click " + (settings.right() + 20) + " " + (settings.y() + 12));
            assertTrue(menu.overlayOpen());
            optionRow(menu.layout().panel(), 5);
            assertFalse(InterfaceClientConfig.get(InterfaceClientConfig.UI_SAGE_LINE));
            String saved = Files.readString(Host.GAME_DIR.resolve(Path.of("config", "tensura_interface-client.toml")));
            assertTrue(saved.contains("sage_line = false"));
            assertEquals(0x9CA4CB, optionLabel(menu.layout().panel(), 0));
            optionRow(menu.layout().panel(), 3);
            assertEquals(0xEFE6CF, optionLabel(menu.layout().panel(), 0));
        } finally {
            InterfaceClientConfig.UI_SAGE_LINE.set(true);
            InterfaceClientConfig.UI_SAGE_LINE.save();
            InterfaceClientConfig.UI_HIGH_CONTRAST.set(false);
            InterfaceClientConfig.UI_HIGH_CONTRAST.save();
        }
    }

    @Test
    void sageAndBadgesAnnounceAnOpenAwakeningWhichTheStatusTabConfirms() {
        UnifiedMenuScreen menu = open("e");
        assertEquals("progress", menu.sage().current().id());
        assertEquals(CodexTabButton.BadgeKind.NONE, statusBadge(menu));
        InterfaceClientConfig.UI_SAGE_LINE.set(false);
        try {
            assertEquals("idle", menu.sage().current().id());
        } finally {
            InterfaceClientConfig.UI_SAGE_LINE.set(true);
        }
        Minecraft mc = Host.mc();
        TensuraStorages.PlayerData data = TensuraStorages.data(mc.player);
        data.demonLordSeed = true;
        data.soulPoints = 10_000;
        menu = open("e");
        SageLine.Message first = menu.sage().current();
        assertEquals("awaken", first.id());
        assertEquals(CodexTabButton.BadgeKind.EVO, statusBadge(menu));
        // M6: the Status tab asks for fresh stats, and its awaken button confirms before sending.
        int stats = mc.getConnection().sent().size();
        menu.switchTab(MenuTab.STATUS);
        Host.run("shot target/menu1-frame.png");
        assertEquals(stats + 1, mc.getConnection().sent().size());
        CodexLayouts.Identity id = CodexLayouts.status(menu.layout()).identity();
        Host.run("click " + (id.awakenX() + id.awakenButton().centerX()) + " " + (id.awakenY0() + id.awakenButton().centerY()));
        assertFalse(data.trueDemonLord);
        Rect modal = menu.jeiExtraAreas().stream().filter(r -> r.w() >= 200).findFirst().orElseThrow();
        Host.run("click " + (modal.right() - 52) + " " + (modal.bottom() - 15));
        assertTrue(data.trueDemonLord);
    }

    private static CodexTabButton.BadgeKind statusBadge(UnifiedMenuScreen menu) {
        // The status tab's badge, as its button reads it.
        try {
            var f = UnifiedMenuScreen.class.getDeclaredField("badges");
            f.setAccessible(true);
            return ((CodexBadges) f.get(menu)).get(MenuTab.STATUS).kind();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
