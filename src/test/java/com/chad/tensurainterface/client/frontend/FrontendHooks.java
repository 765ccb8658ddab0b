package com.chad.tensurainterface.client.frontend;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Consumer;

import com.chad.tensurainterface.Host;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

// Test-side hooks for the frontend tests: a frame of the open screen, and a way to change a screen's widgets before the
// theme lays them out.
final class FrontendHooks {
    private static Consumer<ScreenEvent.Init.Post> before;
    private static Screen was;
    private static boolean wasJoined;

    static {
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (ScreenEvent.Init.Post e) -> {
            if (before != null) before.accept(e);
        });
    }

    private FrontendHooks() {
    }

    /** Notes the world and screen a test starts from. */
    static void note() {
        was = Host.mc().screen;
        wasJoined = Host.mc().player != null;
    }

    /** Puts back the world and screen noted. */
    static void restore() {
        if (!wasJoined) Host.leave();
        else Host.joined();
        Host.mc().setScreen(was);
    }

    /** Opens the screen with {@code edit} run on its widgets ahead of the theme's own Init.Post pass. */
    static void open(Screen screen, Consumer<ScreenEvent.Init.Post> edit) {
        before = edit;
        try {
            Host.mc().setScreen(screen);
        } finally {
            before = null;
        }
    }

    /** Draws one frame of the open screen; the screen mixin paints its themed background. */
    static void frame() {
        Screen screen = Host.mc().screen;
        GuiGraphics g = new GuiGraphics(Host.mc(), new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB));
        screen.render(g, -1, -1, 0);
        g.flush();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> all(Class<T> type) {
        return (List<T>) Host.mc().screen.children().stream().filter(type::isInstance).toList();
    }
}
