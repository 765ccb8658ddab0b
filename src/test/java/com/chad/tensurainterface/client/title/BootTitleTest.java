/*
 * Checks that the client swaps the plain vanilla TitleScreen for TempestTitleScreen, which has six
 * menu buttons and ignores escape. Subclasses are left alone, and so is everything while the
 * interface is disabled in config. TitleAnimation draws its animated scene unless reduced motion
 * is on or the title shader did not load. Each config flag and shader change is undone in finally,
 * so later tests start from the defaults.
 */
package com.chad.tensurainterface.client.title;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.ui.SmoothTex;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import org.junit.jupiter.api.Test;

// T1, T2: the Tempest title screen replaces the vanilla one; its painted scene animates through the title shader.
class BootTitleTest {
    @Test
    void vanillaTitleOpensAsTheTempestTitleWithSixButtonsAndIgnoresEscape() {
        Host.leave();
        Minecraft mc = Host.mc();
        mc.setScreen(new TitleScreen());
        assertTrue(mc.screen instanceof TempestTitleScreen, String.valueOf(mc.screen));
        // Each child is cast to TitleMenuButton and its message to translatable contents, so a
        // child of any other kind fails with a ClassCastException. The keys are compared in
        // children order.
        List<String> keys = mc.screen.children().stream().map(w -> ((TitleMenuButton) w).getMessage().getContents())
                .map(c -> ((TranslatableContents) c).getKey()).toList();
        assertEquals(List.of("menu.singleplayer", "menu.multiplayer", "tensura_interface.title.realms",
                "fml.menu.mods", "menu.options", "menu.quit"), keys);
        Screen title = mc.screen;
        Host.run("key escape");
        // assertSame shows escape left the same screen instance open.
        assertSame(title, mc.screen);
    }

    @Test
    void onlyTheExactVanillaClassIsReplacedAndOnlyWhileEnabled() {
        Minecraft mc = Host.mc();
        Screen title = mc.screen;
        try {
            // An anonymous subclass is not the exact TitleScreen class, so the tick must leave it
            // in place.
            Screen subclass = new TitleScreen() { };
            mc.setScreen(subclass);
            Host.run("tick 1");
            assertSame(subclass, mc.screen);
            InterfaceClientConfig.ENABLED.set(false);
            mc.setScreen(new TitleScreen());
            Host.run("tick 1");
            assertEquals(TitleScreen.class, mc.screen.getClass());
            InterfaceClientConfig.ENABLED.set(true);
            // A vanilla title left open is caught by the tick check.
            Host.run("tick 1");
            assertTrue(mc.screen instanceof TempestTitleScreen);
        } finally {
            InterfaceClientConfig.ENABLED.set(true);
            mc.setScreen(title);
        }
    }

    @Test
    void sceneAnimatesUnlessMotionIsReducedOrTheShaderIsMissing() {
        Minecraft mc = Host.mc();
        // The GuiGraphics draws into an 854x480 image, and the layout fills 427x240, half of each
        // side.
        GuiGraphics g = new GuiGraphics(mc, new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB));
        SmoothTex scene = new SmoothTex("textures/gui/title/title_scene.png", 1672, 941, 1672, 941);
        TitleLayout layout = TitleLayout.fill(427, 240);
        // draw returns true when it drew the animated scene; each case below where animation is
        // off expects false.
        assertTrue(TitleAnimation.draw(g, scene, layout));
        try {
            InterfaceClientConfig.UI_REDUCED_MOTION.set(true);
            assertFalse(TitleAnimation.draw(g, scene, layout));
        } finally {
            InterfaceClientConfig.UI_REDUCED_MOTION.set(false);
        }
        try {
            // A shader event whose resource lookup finds nothing leaves the title shader unloaded,
            // so draw returns false. The finally block reloads the shader from the real resource
            // manager.
            TitleAnimation.registerShaders(new RegisterShadersEvent(id -> Optional.empty()));
            assertFalse(TitleAnimation.draw(g, scene, layout));
        } finally {
            TitleAnimation.registerShaders(new RegisterShadersEvent(mc.getResourceManager()));
        }
        assertTrue(TitleAnimation.draw(g, scene, layout));
    }
}
