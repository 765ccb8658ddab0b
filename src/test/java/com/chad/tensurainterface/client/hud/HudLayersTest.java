package com.chad.tensurainterface.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.ActionBarRenderer;
import com.chad.tensurainterface.client.hud.tempest.HudBoardScreen;
import com.chad.tensurainterface.client.hud.view.HudArt;
import com.chad.tensurainterface.client.hud.view.HudViews;
import com.chad.tensurainterface.client.hud.view.PlaceholderHudArt;
import com.chad.tensurainterface.client.layout.Rect;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

// H1, H2, H7, H8, H9, H11, H16: the HUD layers as the stand-in client draws them after a join.
class HudLayersTest {
    /** One HUD pass of the joined client (no screen), as the game's Gui draws it. */
    static BufferedImage frame() {
        Minecraft mc = Host.joined();
        BufferedImage img = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(mc, img);
        mc.gui.render(g, mc.getTimer());
        g.flush();
        return img;
    }

    /** Drawn pixels inside a GUI rect. */
    static int drawn(BufferedImage img, Rect r) {
        int s = (int) Host.mc().getWindow().getGuiScale(), n = 0;
        for (int y = Math.max(0, r.y() * s); y < Math.min(img.getHeight(), r.bottom() * s); y++)
            for (int x = Math.max(0, r.x() * s); x < Math.min(img.getWidth(), r.right() * s); x++)
                if (img.getRGB(x, y) >>> 24 != 0) n++;
        return n;
    }

    static HudLayout layout() {
        Minecraft mc = Host.mc();
        return HudFrame.layout(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
    }

    static <T> void with(ModConfigSpec.ConfigValue<T> value, T v, Runnable body) {
        T was = value.get();
        value.set(v);
        try {
            body.run();
        } finally {
            value.set(was);
        }
    }

    @Test
    void joinedFrameDrawsVitalsAndCancelsTheEightVanillaBars() {
        Host.joined();
        Host.run("tick 2");
        BufferedImage img = frame();
        HudLayout l = layout();
        assertTrue(drawn(img, l.orb()) > 0, "HP orb");
        assertTrue(drawn(img, l.magiculeBar()) > 0, "magicule tube");
        GuiGraphics g = new GuiGraphics(Host.mc(), img);
        for (var name : HudEvents.REPLACED_VANILLA)
            assertTrue(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(g, Host.mc().getTimer(), name)).isCanceled(), name.toString());
        assertFalse(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(g, Host.mc().getTimer(), VanillaGuiLayers.HOTBAR)).isCanceled());
        assertTrue(HudFrame.model().maxHp > 0);
    }

    // The hotbar mixin replaces vanilla's hotbar with the action block, whose skill bar the frame draws.
    @Test
    void actionBlockReplacesTheHotbarInTheFrame() {
        Minecraft mc = Host.joined();
        assertTrue(ActionBarRenderer.shouldReplace());
        assertTrue(drawn(frame(), layout().skillBar()) > 0, "skill bar");
        with(InterfaceClientConfig.HUD_ENABLED, false, () -> assertFalse(ActionBarRenderer.shouldReplace()));
    }

    @Test
    void layersStayOffUnderHiddenGuiSpectatorsAndCoveringScreens() {
        Minecraft mc = Host.joined();
        Rect orb = layout().orb();
        mc.options.hideGui = true;
        try {
            assertFalse(HudGate.layerVisible(mc));
        } finally {
            mc.options.hideGui = false;
        }
        mc.gameMode.setLocalMode(GameType.SPECTATOR);
        try {
            assertFalse(HudGate.layerVisible(mc));
            AtomicInteger inner = new AtomicInteger();
            HudLayers.wrapItemName((g, dt) -> inner.incrementAndGet()).render(new GuiGraphics(mc, frame()), mc.getTimer());
            assertEquals(1, inner.get(), "spectators get vanilla's item name");
        } finally {
            mc.gameMode.setLocalMode(GameType.SURVIVAL);
        }
        mc.setScreen(new HudBoardScreen());
        try {
            assertTrue(HudLayers.screenCovers(mc));
            assertEquals(0, drawn(frame(), orb));
            with(InterfaceClientConfig.ENABLED, false, () -> assertFalse(HudLayers.screenCovers(mc)));
            HudFrame.forget();
            HudEvents.coveredFrame();
            assertNotSame(HudModel.EMPTY, HudFrame.model(), "a covered frame still samples");
        } finally {
            mc.setScreen(null);
        }
        assertTrue(drawn(frame(), orb) > 0);
    }

    // H7: in the frame, Tensura's boxes down the left edge are not drawn while the HUD and the option are on: elements
    // 0-2 (40x8 at y 4, 14, 24: 3 x 80 x 16 pixels at GUI scale 2), above the lifted chat, whatever an earlier test wrote in it.
    @Test
    void tensurasReplacedBoxesAreNotDrawn() {
        Host.joined();
        Rect boxes = new Rect(4, 4, 40, 28);
        assertEquals(0, drawn(frame(), boxes));
        with(InterfaceClientConfig.HUD_HIDE_TENSURA_HUD, false, () -> assertEquals(3 * 80 * 16, drawn(frame(), boxes)));
        with(InterfaceClientConfig.HUD_ENABLED, false, () -> assertEquals(3 * 80 * 16, drawn(frame(), boxes)));
    }

    // H8: in the frame, Tensura's Analysis panel (90x40 at 332,42) is drawn at half size at 377.5,56 instead.
    @Test
    void theAnalysisPanelIsDrawnInTheRightColumn() {
        Host.joined();
        BufferedImage img = frame();
        assertEquals(0, drawn(img, new Rect(332, 42, 44, 40)), "the panel's own place");
        assertEquals(2 * 45 * 2 * 20, drawn(img, new Rect(377, 56, 47, 22)));
    }

    // H9: vanilla's left/right heights are raised above the HUD; foreign layers and the action-bar text are lifted.
    @Test
    void otherHudsAreRaisedClearOfTheHud() {
        Minecraft mc = Host.joined();
        frame();
        HudLayout l = layout();
        // At 427x240 (the XS tier) the action block with its sub-window stands 104 high.
        assertEquals(104, mc.gui.leftHeight);
        assertEquals(mc.gui.leftHeight, mc.gui.rightHeight);
        with(InterfaceClientConfig.HUD_RAISE_OTHER_HUDS, false, () -> {
            frame();
            assertEquals(39, mc.gui.leftHeight);
        });
        int own = l.toGuiY(l.itemNameTop());
        assertEquals(-8, HudEvents.foreignLift(l, own + 6, 14));
        assertEquals(0, HudEvents.foreignLift(l, own + 20, 14));
        // The action-bar message keeps 9 above the 104 high stack: under vanilla's heights of 39 it would sit at
        // max(39 + 9, 68) = 68, so it is lifted 104 + 9 - 68 = 45.
        with(InterfaceClientConfig.HUD_RAISE_OTHER_HUDS, false, () -> {
            GuiGraphics g = new GuiGraphics(mc, frame());
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(g, mc.getTimer(), VanillaGuiLayers.OVERLAY_MESSAGE));
            assertEquals(-45, g.pose().last().pose().m31(), 1e-4);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(g, mc.getTimer(), VanillaGuiLayers.OVERLAY_MESSAGE));
            assertTrue(g.pose().clear(), "Post pops what Pre pushed");
        });
    }

    // H16: one failure in a layer retires the HUD for the session, and the vanilla bars come back.
    @Test
    void aFailingLayerRestoresTheVanillaHudForTheSession() throws Exception {
        Host.joined();
        HudArt art = HudViews.art();
        Field broken = HudGate.class.getDeclaredField("broken");
        broken.setAccessible(true);
        HudViews.setArt(new PlaceholderHudArt() {
            @Override public boolean composes() { return true; }
            @Override public void vitals(GuiGraphics g, HudLayout l, HudModel m) { throw new IllegalStateException("boom"); }
        });
        try {
            frame();
            assertTrue(HudGate.broken());
            assertFalse(HudGate.active());
            HudLayout l = layout();
            BufferedImage img = frame();
            assertTrue(drawn(img, new Rect(l.guiWidth() / 2 - 91, l.guiHeight() - 39, 81, 9)) > 0, "vanilla health back");
            assertFalse(HudGate.hideTensuraElement(0));
        } finally {
            HudViews.setArt(art);
            broken.set(null, false);
        }
        assertTrue(HudGate.active());
    }
}
