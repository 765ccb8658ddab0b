package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.TextStyles;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The Skills tab's category filter chip: label, optional count and a colour accent under the
 * label (alpha 0: no accent). {@link #width} is exactly the width {@link #paint} draws.
 */
public final class Chip {

    /** Side padding, and the gap between the label and the count. */
    private static final int PAD = 5, GAP = 3;

    private Chip() {
    }

    public static int width(Component label, @Nullable Integer count) {
        return PAD + TextStyles.width(label) + (count == null ? 0 : GAP + TextStyles.miniWidth(String.valueOf(count))) + PAD;
    }

    /** Paints the chip and returns its width. */
    public static int paint(GuiGraphics g, int x, int y, int h, Component label, int color,
                            @Nullable Integer count, boolean hovered, boolean selected) {
        int w = width(label, count);
        Draw.sprite(g, SpriteFamilies.chip(hovered, selected), new Rect(x, y, w, h));
        int labelW = TextStyles.width(label);
        TextStyles.draw(g, label, x + PAD, y + (h - 7) / 2f, selected || hovered ? 0xFFEFE6CF : Palette.muted(), true);
        if (count != null) {
            TextStyles.mini(g, String.valueOf(count), x + PAD + labelW + GAP, y + (h - 5) / 2f + 1, Palette.muted());
        }
        // The accent is a short bar under the label, full strength when selected.
        if ((color >>> 24) != 0) {
            Draw.fill(g, x + PAD, y + h - 3, x + PAD + labelW, y + h - 2, Palette.alpha(color, selected ? 1f : 0.55f));
        }
        return w;
    }
}
