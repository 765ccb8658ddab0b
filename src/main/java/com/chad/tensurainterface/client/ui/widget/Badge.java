package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Notification badges on tabs and buttons, one per {@code CodexTabButton.BadgeKind}: a count, a
 * pulsing "evolution ready" pip and a "reward waiting" pip. Each is 8 px tall with its top-left at
 * x,y.
 */
public final class Badge {

    private Badge() {
    }

    /** A red count badge; counts above 99 read "99+". At least 8 px wide, wider for longer numbers. */
    public static void count(GuiGraphics g, int count, int x, int y) {
        String text = count > 99 ? "99+" : String.valueOf(Math.max(0, count));
        int w = Math.max(8, TextStyles.miniWidth(text) + 4);
        Draw.fill(g, x, y, x + w, y + 8, 0xFFB3261E);
        Draw.outline(g, x, y, w, 8, 0.5f, 0xFFFFB4A8);
        TextStyles.miniCentered(g, text, x + w / 2f, y + 1.5f, 0xFFFFFFFF);
    }

    /** The green "evolution ready" pip; {@code pulse} (0..1) drives its glow and brightness. */
    public static void evo(GuiGraphics g, int x, int y, float pulse) {
        float cx = x + 4f, cy = y + 4f;
        Glow.CYAN.draw(g, cx, cy, 7f, 0.5f * pulse);
        Draw.disc(g, cx, cy, 4f, 0xFF145A38);
        Draw.disc(g, cx, cy, 3f, Palette.mix(0xFF145A38, 0xFF6EF0A0, pulse));
        // An upward chevron: the mark of a step up.
        Draw.line(g, cx - 1.8f, cy + 0.8f, cx, cy - 1.2f, 0.8f, 0xFFEFFFF4);
        Draw.line(g, cx, cy - 1.2f, cx + 1.8f, cy + 0.8f, 0.8f, 0xFFEFFFF4);
    }

    /** The gold "reward waiting" pip, 8x8. */
    public static void claim(GuiGraphics g, int x, int y) {
        float cx = x + 4f, cy = y + 4f;
        Draw.disc(g, cx, cy, 4f, 0xFF6E5A34);
        Draw.disc(g, cx, cy, 3.2f, 0xFFE5BE5E);
        Draw.fill(g, cx - 0.5f, cy - 2f, cx + 0.5f, cy + 0.5f, 0xFF2A1A04);
        Draw.fill(g, cx - 0.5f, cy + 1.2f, cx + 0.5f, cy + 2.2f, 0xFF2A1A04);
    }
}
