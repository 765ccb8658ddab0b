package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.layout.Rect;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Codex panel chrome: wells, the Great Sage box, section headers, warnings, the backdrop. */
public final class Panels {
    private Panels() {
    }

    /** A sunken lacquer well with a deep hairline; opaque under high contrast. */
    public static void well(GuiGraphics g, Rect r) {
        Draw.fill(g, r, Ui.highContrast() ? 0xFF070A1C : 0xD9070A1C);
        Draw.sprite(g, Sprites.Menu.BOX_HAIRLINE_DEEP, r);
    }

    /** The Great Sage box: dark teal with a cyan hairline and an optional mini heading on its top edge. */
    public static void sageBox(GuiGraphics g, Rect r, @Nullable Component heading) {
        Draw.fill(g, r, Ui.highContrast() ? 0xFF04141C : 0xCC04141C);
        Draw.outline(g, r.x(), r.y(), r.w(), r.h(), 1f, 0x808FF3FF);
        if (heading != null) {
            String text = TextStyles.miniSafe(heading.getString());
            int w = TextStyles.miniWidth(text);
            Draw.fill(g, r.x() + 4, r.y() - 1, r.x() + 8 + w, r.y() + 1, 0xFF04141C);
            TextStyles.mini(g, text, r.x() + 6, r.y() - 2, 0xFF8FF3FF);
        }
    }

    /** A section label with a gold rule running on to {@code width}. */
    public static void sectionHeader(GuiGraphics g, int x, int y, Component label, int width) {
        TextStyles.hSection(g, label, x, y);
        int start = x + TextStyles.width(label) + 4;
        if (start < x + width) Draw.hline(g, start, y + 4, x + width - start, 0.5f, 0x996E5A34);
    }

    /** An amber warning strip with a left bar and its text cut to fit. */
    public static void warnStrip(GuiGraphics g, Rect r, Component text) {
        Draw.fill(g, r, 0x40FFB060);
        Draw.fill(g, r.x(), r.y(), r.x() + 2, r.bottom(), 0xFFFFB060);
        TextStyles.clipped(g, text, r.x() + 6, r.y() + (r.h() - 7) / 2f, r.w() - 8, 0xFFFFD8A0, false);
    }

    /** The dimmed menu backdrop, faded in by t; darker under high contrast. */
    public static void backdrop(GuiGraphics g, int width, int height, float t) {
        int top = Ui.highContrast() ? 0xF0020308 : 0xB0050A1A, bottom = Ui.highContrast() ? 0xF8000000 : 0xD0020308;
        Draw.vGradient(g, 0, 0, width, height, Palette.alpha(top, t), Palette.alpha(bottom, t));
    }
}
