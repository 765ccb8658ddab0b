package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.hud.render.GuiShapes;

/** Colour helpers of the kit (ARGB). */
public final class Palette {
    private Palette() {
    }

    /** The muted label grey, or ivory under high contrast. */
    public static int muted() {
        return Ui.highContrast() ? 0xFFEFE6CF : 0xFF9CA4CB;
    }

    /** {@code argb} with its alpha multiplied by {@code a} clamped to 0..1. */
    public static int alpha(int argb, float a) {
        return GuiShapes.alpha(argb, a);
    }

    /** Per-channel blend: t 0 keeps a, 1 gives b. */
    public static int mix(int a, int b, float t) {
        return GuiShapes.mix(a, b, t);
    }

    /** An RGB colour given without alpha, with alpha {@code a} (0..1) set. */
    public static int withAlpha(int rgb, float a) {
        return Math.round(Math.max(0f, Math.min(1f, a)) * 255f) << 24 | (rgb & 0xFFFFFF);
    }

    /**
     * A multi-stop gradient: {@code at} holds ascending positions of {@code colours}. t below the
     * first stop or above the last clamps to that stop's colour.
     */
    public static int stop(int[] colours, float[] at, float t) {
        if (t <= at[0]) return colours[0];
        for (int i = 1; i < at.length; i++) {
            if (t <= at[i]) return mix(colours[i - 1], colours[i], (t - at[i - 1]) / (at[i] - at[i - 1]));
        }
        return colours[colours.length - 1];
    }
}
