package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The title screen's crystal button, drawn to the 434x72 button art scaled to w x h: a long
 * hexagonal crystal face over a darker slab, with a round icon socket at art x 40. Hover (0..1,
 * eased by the caller) lifts and brightens the face; a press sinks it; inactive buttons are grey.
 */
public final class CrystalMenuSkin {

    private static final float ART_W = 434f, ART_H = 72f;
    /** How far the pointed ends reach in, and how deep the slab shows, in art px. */
    private static final float TIP = 22f, SLAB = 5f;

    private CrystalMenuSkin() {
    }

    /** The face's vertical shift in art px: up to 3 up with hover, 2 down while pressed. */
    public static float faceOffset(float hover, boolean pressed) {
        return pressed ? 2f : -3f * Motion.clamp01(hover);
    }

    public static void draw(GuiGraphics g, float x, float y, float w, float h, float hover, boolean pressed, boolean active) {
        float sx = w / ART_W, sy = h / ART_H;
        float t = active ? Motion.clamp01(hover) : 0f;
        float faceH = h - SLAB * sy, tip = TIP * sx;
        // The slab: the crystal's dark underside, showing below the face.
        AstralSkin.fan(g, hexagon(x, y + SLAB * sy, w, faceH, tip), 0xFF02050C, 0xFF02050C, y, y + h);
        float top = y + faceOffset(hover, pressed) * sy;
        int hi = active ? Palette.mix(0xFF1B3A5C, 0xFF2C6A8E, t) : 0xFF2A2F3A;
        int lo = active ? Palette.mix(0xFF071427, 0xFF0C2A44, t) : 0xFF12151C;
        float[] face = hexagon(x, top, w, faceH, tip);
        AstralSkin.fan(g, face, hi, lo, top, top + faceH);
        int rim = active ? Palette.mix(0xFFB8964E, 0xFFFFE08A, t) : 0xFF5A5F6A;
        float stroke = Math.max(0.5f, 1.5f * Math.min(sx, sy));
        AstralSkin.loop(g, face, stroke, rim);
        // A glint along the upper facet, stronger on hover.
        Draw.lineGeom(g, x + tip + 6 * sx, top + 6 * sy, x + w - tip - 6 * sx, top + 6 * sy, stroke,
                Palette.alpha(0xFFFFFFFF, active ? 0.18f + 0.32f * t : 0.08f));
        // The icon socket, centred where the caller centres the icon.
        float cx = x + 40 * sx, cy = top + h / 2f, r = 24 * Math.min(sx, sy);
        Draw.endGeom(g);
        Draw.disc(g, cx, cy, r, active ? 0xFF061022 : 0xFF14161C);
        Draw.ellipseRing(g, cx, cy, r, r, stroke, rim);
    }

    /** A box of w x h whose left and right ends come to points {@code tip} deep. */
    private static float[] hexagon(float x, float y, float w, float h, float tip) {
        return new float[]{x + tip, y, x + w - tip, y, x + w, y + h / 2f, x + w - tip, y + h, x + tip, y + h, x, y + h / 2f};
    }
}
