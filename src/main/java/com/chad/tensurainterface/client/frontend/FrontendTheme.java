package com.chad.tensurainterface.client.frontend;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.MenuImageArt;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.Ui;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;

/**
 * Frontend theme: the menu-flow screens (settings, worlds, servers,
 * realms, mods, pause) drawn over a shared themed backdrop, grouped by
 * page family. Container screens, the title screen, the chat screen and
 * this mod's own screens (except its interface settings) are excluded.
 */
public final class FrontendTheme {

    private FrontendTheme() {}

    /** Page families of the menu flow. */
    public enum Family { SETTINGS, WORLDS, SERVERS, REALMS, MODS, PAUSE }

    /**
     * Families stamped on screens that are not known by class but were
     * opened from a themed page. Keyed per screen instance, weakly.
     */
    private static final Map<Screen, Family> PAGES = new WeakHashMap<>();

    /**
     * Stamps a family on the opening screen: its own known family, or else
     * the family of the screen it was opened from - always when no world is
     * loaded, and in a world only when coming from a settings, mods or pause
     * page.
     */
    public static void onOpening(ScreenEvent.Opening event) {
        Screen incoming = event.getNewScreen();
        // Excluded screens are never stamped, so they can't pass a family on either.
        if (incoming == null || excluded(incoming)) return;
        Family family = known(incoming);
        // A screen known by class keeps its own family. Only unknown screens inherit.
        if (family == null && event.getCurrentScreen() != null) {
            // family() also reads PAGES, so inheritance chains: a screen opened from a stamped
            // screen gets the same family.
            Family current = family(event.getCurrentScreen());
            // Out of a world any family carries over. In a world, a screen opened from a WORLDS,
            // SERVERS or REALMS page stays unthemed.
            if (Minecraft.getInstance().level == null
                    || current == Family.SETTINGS
                    || current == Family.MODS
                    || current == Family.PAUSE) {
                family = current;
            }
        }
        if (family != null) {
            PAGES.put(incoming, family);
            // The stamp is stored first; themed() also needs the config switch and the visible
            // pause menu.
            if (incoming instanceof PauseScreen && themed(incoming)) {
                PausePageLayout.opened(incoming);
            }
        }
    }

    /** Per-page layout adjustments after a themed screen is initialised. */
    public static void onInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (screen instanceof OptionsScreen && themed(screen)) {
            // Entry to this mod's interface settings on the options page.
            event.addListener(Button.builder(
                    Component.translatable("tensura_interface.frontend.ui"),
                    button -> Minecraft.getInstance().setScreen(
                            new UserInterfaceScreen(
                                    screen,
                                    Minecraft.getInstance().options))).build());
            // The button is added before arrange runs, so the layout pass can place it.
            OptionsPageLayout.arrange(screen);
        } else if (screen instanceof ModListScreen && themed(screen)) {
            // Buttons inside the header band move below it; lists start
            // under the header and keep their bottom edge.
            for (GuiEventListener child : screen.children()) {
                if (child instanceof AbstractButton button
                        && button.getY() < 34) {
                    // 34 is the usual header band height drawn by background(); 42 puts the button
                    // just below it.
                    button.setY(42);
                } else if (child instanceof AbstractSelectionList<?> list) {
                    int bottom = list.getBottom();
                    // setRectangle(width, height, x, y): the top moves to 70 and the bottom stays
                    // put. For example, bottom 200 gives height 130. The height is floored at 40,
                    // so bottom 90 gives height 40 and the bottom moves to 110.
                    list.setRectangle(list.getWidth(), Math.max(40, bottom - 70), list.getX(), 70);
                }
            }
        } else if (screen instanceof PauseScreen && themed(screen)) {
            PausePageLayout.arrange(event);
        }
    }

    // --- classification ---------------------------------------------------

    private static boolean excluded(Screen s) {
        // This mod's interface settings screen belongs to the frontend.
        if (s instanceof UserInterfaceScreen) {
            // This check must come before the package test below, which would otherwise exclude
            // this mod's own settings screen.
            return false;
        }
        String name = s.getClass().getName();
        return s instanceof AbstractContainerScreen
                || name.startsWith("com.chad.tensurainterface.")
                || name.startsWith("net.minecraft.client.gui.screens.inventory.")
                || name.equals("net.minecraft.client.gui.screens.TitleScreen")
                || name.equals("net.minecraft.client.gui.screens.ChatScreen");
    }

    /** The family known from the screen's class alone, else null. */
    private static Family known(Screen s) {
        // the pause screen is checked before the name prefixes below
        if (s instanceof PauseScreen) return Family.PAUSE;
        String name = s.getClass().getName();
        if (s instanceof UserInterfaceScreen
                || name.startsWith("net.minecraft.client.gui.screens.options.")
                || name.startsWith("net.minecraft.client.gui.screens.packs.")
                || name.startsWith("net.caffeinemc.mods.sodium.client.gui.")
                || name.startsWith("net.irisshaders.iris.gui.screen.")) {
            return Family.SETTINGS;
        }
        if (name.startsWith("net.minecraft.client.gui.screens.worldselection.")) return Family.WORLDS;
        if (name.startsWith("net.minecraft.client.gui.screens.multiplayer.")) return Family.SERVERS;
        if (name.startsWith("com.mojang.realmsclient.")) return Family.REALMS;
        // A prefix match, so nested classes of ConfigurationScreen count as MODS too.
        if (name.startsWith("net.neoforged.neoforge.client.gui.ConfigurationScreen")
                || name.equals("net.neoforged.neoforge.client.gui.ModListScreen")) {
            return Family.MODS;
        }
        return null;
    }

    /** The screen's page FAMILY in the menu flow, else null. */
    public static Family family(Screen s) {
        if (s == null || excluded(s)) return null;
        Family known = known(s);
        // A class-known family always wins over a stamp.
        return known != null ? known : PAGES.get(s);
    }

    /** Whether the frontend theme applies to {@code s}. */
    public static boolean themed(Screen s) {
        // A pause screen without its menu has the PAUSE family but is not themed.
        return InterfaceClientConfig.enabled()
                && family(s) != null
                // the pause screen is themed only while it shows its menu
                && (!(s instanceof PauseScreen pause)
                        || pause.showsPauseMenu());
    }

    public static boolean active() {
        // With no screen open, family(null) is null and this is false.
        return themed(Minecraft.getInstance().screen);
    }

    // --- paint ------------------------------------------------------------

    /** The themed backdrop shared by the frontend pages. */
    public static void background(GuiGraphics graphics, Screen screen) {
        // the pause screen has its own backdrop
        if (screen instanceof PauseScreen) {
            PausePageLayout.backdrop(graphics, screen);
            return;
        }
        // Sodium's video settings and the world creation page get no header band
        String name = screen.getClass().getName();
        // These two pages draw their own headers, so the band and the TENSURA mark are skipped.
        boolean settingsFrame = name.equals("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen")
                || name.endsWith("CreateWorldScreen");
        int w = screen.width;
        int h = screen.height;
        SpriteBatch.run(graphics, () -> {
            Draw.vGradient(graphics, 0, 0, w, h, 0xFF112238, 0xFF070A1A);
            MenuImageArt.background(graphics, w, h, 0.92F);
            // faint grid every 24 px
            for (int y = 0; y < h; y += 24) {
                Draw.hline(graphics, 0, y, w, Ui.px(), 0x073E6988);
            }
            for (int x = 0; x < w; x += 24) {
                Draw.vline(graphics, x, 0, h, Ui.px(), 0x053E6988);
            }
            crystal(graphics, w - 57, h - 91, 35, 0x2336819D);
            crystal(graphics, 47, h - 68, 19, 0x185485A0);
            // header band, taller on the world selection page
            int headerBottom = screen.getClass().getName().endsWith("SelectWorldScreen") ? 48 : 34;
            if (!settingsFrame) {
                Draw.fill(graphics, 0, 0, w, headerBottom, 0xDB080F20);
                Draw.hline(graphics, 0, headerBottom - 1, w, 1, 0xFF4A3D22);
                // The gold accent runs from x = 14 to min(w/3, 180). For example, w = 600 ends at
                // 180 and w = 300 ends at 100.
                Draw.hGradient(graphics, 14, headerBottom - 1, Math.min(w / 3f, 180), headerBottom,
                        0xFFE5BE5E, Palette.alpha(0xFFE5BE5E, 0.0F));
            }
            // footer band
            Draw.fill(graphics, 0, h - 38, w, h, 0xD9080F20);
            Draw.hline(graphics, 0, h - 38, w, Ui.px(), 0xFF4A3D22);
            // This mirrors the header accent. For w = 600 it runs from 420 to 586.
            Draw.hGradient(graphics, Math.max(w * 2 / 3f, w - 180), h - 38, w - 14, h - 37,
                    Palette.alpha(0xFFE5BE5E, 0.0F), 0xFFE5BE5E);
        });
        // Text is drawn after the batch, so it sits above the bands.
        if (!settingsFrame) {
            TextStyles.draw(graphics, Component.literal("TENSURA").withStyle(ChatFormatting.BOLD),
                    14, 8, 0xFFE5BE5E, false);
            TextStyles.draw(graphics, TextStyles.miniText("WORLD OF MONSTERS"), 14, 21,
                    Palette.muted(), false);
        }
        if (screen instanceof OptionsScreen) {
            OptionsPageLayout.backdrop(graphics, screen);
        } else if (screen instanceof ModListScreen) {
            title(graphics, Component.translatable("tensura_interface.frontend.mods"), w / 2f, 12, w - 190);
        }
    }

    /** Three nested diamond outlines around ({@code cx}, {@code cy}), each 7 px smaller. */
    private static void crystal(GuiGraphics graphics, float cx, float cy,
                                float s, int argb) {
        for (int layer = 0; layer < 3; layer++) {
            // Each layer shrinks by 7 px and its half-width is 0.6 r. For example, s = 35 gives
            // radii 35, 28 and 21, and 35 is 21 px wide each side.
            float r = s - layer * 7;
            Draw.line(graphics, cx, cy - r, cx + r * 0.6f, cy, Ui.px(), argb);
            Draw.line(graphics, cx + r * 0.6f, cy, cx, cy + r, Ui.px(), argb);
            Draw.line(graphics, cx, cy + r, cx - r * 0.6f, cy, Ui.px(), argb);
            Draw.line(graphics, cx - r * 0.6f, cy, cx, cy - r, Ui.px(), argb);
        }
    }

    // --- titles -----------------------------------------------------------

    /**
     * Draws the current themed screen's title in the frontend style.
     * Returns true when vanilla's own title draw should be skipped: always
     * on the pause screen, and for titles in the header band (y up to 40)
     * elsewhere.
     */
    public static boolean paintTitle(GuiGraphics graphics, Component component,
                                     float x, float y) {
        Screen screen = Minecraft.getInstance().screen;
        if (!themed(screen) || component.getString().isBlank()
                || !component.equals(screen.getTitle())) {
            return false;
        }
        // the pause screen's title is not drawn by vanilla at all
        if (screen instanceof PauseScreen) {
            return true;
        }
        // 40 leaves room for the 34 px band; lower titles belong to page content.
        if (y > 40) {
            return false; // titles below the header keep vanilla's placement
        }
        // The heading gets the width minus 190, but never less than 100.
        title(graphics, component, x, y, Math.max(100, screen.width - 190));
        return true;
    }

    private static void title(GuiGraphics graphics, Component component, float x, float y,
                              float maxWidth) {
        if (TextStyles.smooth()) {
            // 14 px heading when it fits, else 10 px
            int px = TextStyles.headingWidth(component.getString(), 14) <= maxWidth ? 14 : 10;
            TextStyles.headingCentered(
                    graphics, component, x, y + (px == 14 ? 10 : 8), 0xFFFFF1BF, px);
            return;
        }
        MutableComponent styled = component.copy().withStyle(ChatFormatting.BOLD);
        // The scale is capped at 1.4 and shrinks to fit maxWidth. For example, maxWidth 410 with
        // width 500 gives 0.82. max(1, ...) avoids dividing by zero on a zero-width title.
        float needed = Math.min(1.4f, maxWidth / Math.max(1, TextStyles.width(styled)));
        float scale = needed < Ui.px() ? needed : Ui.crispScale(needed + Ui.px() / 2f);
        graphics.pose().pushPose();
        // Shifting left by half the scaled width centres the title on x.
        graphics.pose().translate(Ui.snap(x - TextStyles.width(styled) * scale / 2f), Ui.snap(y), 0);
        graphics.pose().scale(scale, scale, 1);
        TextStyles.draw(graphics, styled, 0, 0, 0xFFFFF1BF, true);
        graphics.pose().popPose();
    }

    // --- lists ------------------------------------------------------------

    /** A panel sized to the list's rows and centred on the list. */
    public static void listBackground(GuiGraphics graphics,
                                      AbstractSelectionList<?> list) {
        // The panel is 22 px wider than the rows but never wider than the list. For example, list
        // width 300 with row width 220 gives w = 242, offset 29.
        int w = Math.min(list.getWidth(), list.getRowWidth() + 22);
        int x = list.getX() + (list.getWidth() - w) / 2;
        MenuControls.panel(graphics, x, list.getY(), w, list.getHeight());
    }
}
