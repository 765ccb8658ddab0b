package com.chad.tensurainterface.client.hud.tempest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.HudFrame;
import com.chad.tensurainterface.client.hud.HudGate;
import com.chad.tensurainterface.client.hud.render.ActionBarRenderer;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.client.ui.UiSkins;
import java.awt.image.BufferedImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;

// H4, H5, H17: HUD types and their fit, the preset ledger and toast, the HUD board.
class HudStylesBoardTest {
    private static BufferedImage frame(boolean action) {
        Minecraft mc = Host.joined();
        BufferedImage img = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(mc, img);
        mc.gui.render(g, mc.getTimer());
        if (action) ActionBarRenderer.render(g, mc.getTimer(), mc.player, (gg, x, y, dt, p, s, i) -> gg.renderItem(p, s, x, y, i));
        g.flush();
        return img;
    }

    private static int drawn(BufferedImage img) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) >>> 24 != 0) n++;
        return n;
    }

    // Each type switches at once; themed types draw on a large screen and fall back to Tempest on a small one.
    @Test
    void everyHudTypeDrawsOrFallsBackWithoutFailing() {
        Minecraft mc = Host.joined();
        HudStyle was = InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE);
        try {
            for (HudStyle style : HudStyle.values()) {
                InterfaceClientConfig.HUD_STYLE.set(style);
                UiSkins.apply();
                assertEquals(style, HudPieces.style());
                assertEquals(style == HudStyle.TEMPEST, HudStyles.fits(style, HudFrame.layout(427, 240)));
                assertTrue(drawn(frame(true)) > 0, style.key);
                mc.getWindow().setSize(1920, 1080);
                try {
                    assertTrue(HudStyles.fits(style, HudFrame.layout(960, 540)));
                    assertTrue(drawn(frame(true)) > 0, style.key + " at 960x540");
                } finally {
                    mc.getWindow().setSize(854, 480);
                }
                assertFalse(HudGate.broken(), style.key);
            }
        } finally {
            InterfaceClientConfig.HUD_STYLE.set(was);
            UiSkins.apply();
        }
    }

    // H5: holding Left Alt fades the ledger in; a preset change latches the toast's preset.
    @Test
    void presetLedgerOnLeftAltAndToastOnPresetChange() throws Exception {
        Host.joined();
        // Toasts an earlier test raised run out first (a skill notice lasts 2.98 s, 60 ticks).
        Host.run("tick 60");
        BufferedImage idle = frame(false);
        try {
            Host.run("hold left.alt");
            frame(false);
            Host.run("tick " + (TempestOverlays.LEDGER_IN_MS / 50 + 1));
            BufferedImage held = frame(false);
            assertEquals(1f, TempestOverlays.ledgerAlpha(TempestAnim.INSTANCE.now()));
            assertTrue(TempestOverlays.suppressItemName());
            assertTrue(drawn(held) > drawn(idle), "ledger drawn");
        } finally {
            Host.run("release left.alt");
        }
        frame(false);
        Host.run("tick " + (TempestOverlays.LEDGER_OUT_MS / 50 + 1));
        frame(false);
        assertEquals(0f, TempestOverlays.ledgerAlpha(TempestAnim.INSTANCE.now()));
        try {
            // Reduced motion skips the toast's fade-in, so it shows whole on the very frame that sees the change.
            InterfaceClientConfig.UI_REDUCED_MOTION.set(true);
            assertTrue(SkillBar.setActivePreset(1));
            Host.run("tick 1");
            frame(false);
            assertEquals(1, HudSkills.activePreset());
            assertEquals(1, TempestAnim.INSTANCE.toastPreset());
            assertEquals(1f, TempestAnim.INSTANCE.toast());
        } finally {
            InterfaceClientConfig.UI_REDUCED_MOTION.set(false);
            Host.leave();
        }
    }

    // H17: the command opens the board on the next tick; it draws and closes.
    @Test
    void hudBoardOpensOnTheNextTick() {
        Minecraft mc = Host.joined();
        Host.run("chat /tempestui hudboard");
        assertNull(mc.screen);
        Host.run("tick 1");
        assertInstanceOf(HudBoardScreen.class, mc.screen);
        try {
            assertTrue(Host.run("shot target/hudboard.png").contains("HudBoardScreen"));
            assertFalse(HudGate.broken());
        } finally {
            mc.setScreen(null);
        }
    }
}
