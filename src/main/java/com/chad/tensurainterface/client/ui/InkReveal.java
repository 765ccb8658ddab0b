package com.chad.tensurainterface.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** A translucent ink wash spreading from the screen centre. */
public final class InkReveal {
    private InkReveal() {
    }

    /** A disc from the centre whose eased radius reaches the corners at progress 1. */
    public static void fillFromCentre(GuiGraphics g, int width, int height, float progress, int argb) {
        if (progress <= 0f) return;
        if (progress >= 1f) {
            Draw.fill(g, 0, 0, width, height, argb);
            return;
        }
        float reach = (float) Math.hypot(width / 2f, height / 2f);
        Draw.clip(g, 0, 0, width, height);
        Draw.disc(g, width / 2f, height / 2f, reach * Motion.out(progress), argb);
        Draw.unclip(g);
    }
}
