package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A 12x12 preset disc with its number: dim when NORMAL, gold when ACTIVE, an azure ring when
 * EDITING. The caller adds the ring for viewed-and-active and the hover wash.
 */
public final class PresetButton {

    private PresetButton() {
    }

    public static void paint(GuiGraphics g, int x, int y, int number, SpriteFamilies.PresetState state) {
        float cx = x + 6f, cy = y + 6f;
        int body, ring, text;
        switch (state) {
            case ACTIVE -> { body = 0xFFE5BE5E; ring = 0xFFFFF1BF; text = 0xFF2A1A04; }
            case EDITING -> { body = 0xFF0E2A3A; ring = 0xFF6FD8FF; text = 0xFFEFE6CF; }
            default -> { body = 0xFF0E1435; ring = 0xFF6E5A34; text = 0xFF9CA4CB; }
        }
        Draw.disc(g, cx, cy, 6f, body);
        Draw.ellipseRing(g, cx, cy, 5.5f, 5.5f, 1f, ring);
        TextStyles.miniCentered(g, String.valueOf(number), cx, y + 3.5f, text);
    }
}
