package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.TextStyles;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A horizontal bar filled from the left with a {@link Ramp}'s fill, over a dark track with a
 * hairline frame. Text, when given, is drawn outlined in the bar's centre. {@link Animated} keeps
 * its displayed fill across frames and eases it toward the target.
 */
public final class Bar {

    private Bar() {
    }

    public static void paint(GuiGraphics g, int x, int y, int w, int h, double fraction, Ramp ramp,
                             @Nullable String text) {
        if (w <= 0 || h <= 0) return;
        float f = Motion.clamp01((float) fraction);
        Draw.fill(g, x, y, x + w, y + h, 0xFF05060F);
        int fw = Math.round(w * f);
        if (fw > 0) {
            Draw.sprite(g, ramp.fill, x, y, fw, h);
            // A lighter leading edge marks where the fill stops.
            if (fw < w && h > 2) Draw.fill(g, x + fw - 0.5f, y, x + fw, y + h, ramp.top);
        }
        Draw.outline(g, x - 0.5f, y - 0.5f, w + 1, h + 1, 0.5f, 0xFF6E5A34);
        if (text != null) TextStyles.numOutlineCentered(g, text, x + w / 2f, y + (h - 7) / 2f, 0xFFEFE6CF);
    }

    /** A bar whose fill eases toward each frame's target. */
    public static class Animated {
        /** The easing time constant in ms. */
        private final float easeMs;
        private float shown = Float.NaN;
        private long last;

        public Animated(float easeMs) {
            this.easeMs = easeMs;
        }

        public void paint(GuiGraphics g, int x, int y, int w, int h, float target, Ramp ramp, @Nullable String text) {
            long now = Motion.now();
            // The first frame and reduced motion show the target at once; otherwise the gap
            // shrinks by 1 - e^(-dt / easeMs) each frame, so 120 ms closes about 63% of it.
            if (Float.isNaN(shown) || Motion.reduced() || easeMs <= 0f) {
                shown = target;
            } else {
                shown += (target - shown) * (1f - (float) Math.exp(-Math.max(0L, now - last) / easeMs));
                if (Math.abs(target - shown) < 0.001f) shown = target;
            }
            last = now;
            Bar.paint(g, x, y, w, h, shown, ramp, text);
        }
    }
}
