package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The kit's tooltip. Widgets defer one tooltip per frame (the last call wins, an empty list
 * cancels); it is drawn themed and on top once the screen has rendered, then cleared. Vanilla
 * tooltips (items) take the theme's colours on the screens given to {@link #themeScreens}.
 */
public final class ThemedTooltip {

    /** The panel colours, shared with the recoloured vanilla tooltips. */
    private static final int BACKGROUND = 0xF0080C1C, BORDER_TOP = 0xFFE5BE5E, BORDER_BOTTOM = 0xFF6E5A34;
    /** Lines wrap at this width. */
    private static final int WRAP = 200;

    private static List<Component> lines = List.of();
    private static int x, y;
    private static Predicate<Screen> themed = screen -> false;

    private ThemedTooltip() {
    }

    public static void defer(List<Component> lines, int mouseX, int mouseY) {
        ThemedTooltip.lines = lines == null ? List.of() : lines;
        x = mouseX;
        y = mouseY;
    }

    /** Which screens get the themed colours on vanilla tooltips. */
    public static void themeScreens(Predicate<Screen> screens) {
        themed = screens;
    }

    public static void onTooltipColor(RenderTooltipEvent.Color event) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null || !themed.test(screen)) return;
        event.setBackground(BACKGROUND);
        event.setBorderStart(BORDER_TOP);
        event.setBorderEnd(BORDER_BOTTOM);
    }

    /** Draws the frame's deferred tooltip, then forgets it. */
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        List<Component> shown = lines;
        lines = List.of();
        if (!shown.isEmpty()) draw(event.getGuiGraphics(), shown, x, y);
    }

    private static void draw(GuiGraphics g, List<Component> text, int mouseX, int mouseY) {
        Font font = TextStyles.font();
        List<FormattedCharSequence> rows = new ArrayList<>();
        // The first wrapped row count marks the title, drawn brighter than the rest.
        int titleRows = 0;
        for (int i = 0; i < text.size(); i++) {
            rows.addAll(font.split(text.get(i), WRAP));
            if (i == 0) titleRows = rows.size();
        }
        int w = 0;
        for (FormattedCharSequence row : rows) w = Math.max(w, font.width(row));
        // The title gets 2 px more room below it when more lines follow.
        int h = rows.size() * 10 - 2 + (rows.size() > titleRows ? 2 : 0);
        // Like vanilla: 12 px right of and above the pointer, flipped or pushed back on screen.
        int px = mouseX + 12, py = mouseY - 12;
        if (px + w + 4 > g.guiWidth()) px = Math.max(4, mouseX - 16 - w);
        py = Math.max(4, Math.min(py, g.guiHeight() - h - 4));
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        Draw.fill(g, px - 4, py - 4, px + w + 4, py + h + 4, BACKGROUND);
        Draw.vGradient(g, px - 4, py - 4, px - 3, py + h + 4, BORDER_TOP, BORDER_BOTTOM);
        Draw.vGradient(g, px + w + 3, py - 4, px + w + 4, py + h + 4, BORDER_TOP, BORDER_BOTTOM);
        Draw.hline(g, px - 3, py - 4, w + 6, 1, BORDER_TOP);
        Draw.hline(g, px - 3, py + h + 3, w + 6, 1, BORDER_BOTTOM);
        int ty = py;
        for (int i = 0; i < rows.size(); i++) {
            g.drawString(font, rows.get(i), px, ty, TextStyles.opaqueEnough(i < titleRows ? 0xFFEFE6CF : Palette.muted()), true);
            ty += i == titleRows - 1 ? 12 : 10;
        }
        g.pose().popPose();
    }
}
