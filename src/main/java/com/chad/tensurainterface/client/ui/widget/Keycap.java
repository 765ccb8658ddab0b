package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A small keycap with a key label (from {@code Fmt.keyLabel}: up to three characters and a
 * modifier prefix), marking the slot a listed skill is bound to. 9 px tall, at least 9 px wide.
 */
public final class Keycap {

    private Keycap() {
    }

    /** Paints the cap and returns its width. */
    public static int paint(GuiGraphics g, String label, int x, int y) {
        int w = Math.max(9, TextStyles.miniWidth(label) + 4);
        // The cap face over a darker 1 px lip, so it reads as a key.
        Draw.fill(g, x, y, x + w, y + 9, 0xFF02030A);
        Draw.fill(g, x, y, x + w, y + 8, 0xFF1A1F3D);
        Draw.outline(g, x, y, w, 9, 0.5f, 0xFF6E5A34);
        TextStyles.miniCentered(g, label, x + w / 2f, y + 1.5f, 0xFFFFF1BF);
        return w;
    }
}
