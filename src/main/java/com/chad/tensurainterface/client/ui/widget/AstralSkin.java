package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * The "astral" panel look: a box with its corners chamfered by {@code cut} px, built from an
 * outer glow, a face, a rim and accent strokes. Like {@code Draw.*Geom} the parts stay queued;
 * the caller ends a run with {@link Draw#endGeom}. {@link #frame} is the whole panel and ends its
 * own run.
 */
public final class AstralSkin {

    private AstralSkin() {
    }

    /** The full panel of the Astral dock's plates and side panels. */
    public static void frame(GuiGraphics g, int x, int y, int w, int h, boolean hovered, boolean lit) {
        int cut = Math.max(2, Math.min(5, Math.min(w, h) / 4));
        glow(g, x, y, w, h, cut, lit ? 8f : 5f, lit ? 0x556FD8FF : 0x2E6FD8FF);
        face(g, x, y, w, h, cut, 0xE6040B18);
        rim(g, x, y, w, h, cut, 0.7f, hovered || lit ? 0xFFFFE08A : 0xCCDDBE72);
        // A faint inner rim, and a short accent at two opposite corners.
        rim(g, x + 2, y + 2, w - 4, h - 4, Math.max(1, cut - 1), 0.4f, 0x406FD8FF);
        line(g, x + 1, y + cut + 3, x + cut + 3, y + 1, 0.6f, 0x996FD8FF);
        line(g, x + w - cut - 3, y + h - 1, x + w - 1, y + h - cut - 3, 0.6f, 0x996FD8FF);
        Draw.endGeom(g);
    }

    /** An outer glow {@code spread} px wide, fading outward in rings. */
    public static void glow(GuiGraphics g, int x, int y, int w, int h, int cut, float spread, int argb) {
        int rings = 4;
        float step = spread / rings;
        for (int i = 0; i < rings; i++) {
            float d = step * (i + 0.5f);
            loop(g, chamfer(x - d, y - d, w + 2 * d, h + 2 * d, cut + d * 0.6f), step,
                    Palette.alpha(argb, 1f - i / (float) rings));
        }
    }

    /** The body, a touch darker toward the bottom. */
    public static void face(GuiGraphics g, int x, int y, int w, int h, int cut, int argb) {
        fan(g, chamfer(x, y, w, h, cut), argb, Palette.mix(argb, argb & 0xFF000000, 0.3f), y, y + h);
    }

    /** The outline, {@code width} px wide, inside the edge. */
    public static void rim(GuiGraphics g, int x, int y, int w, int h, int cut, float width, int argb) {
        float d = width / 2f;
        loop(g, chamfer(x + d, y + d, w - width, h - width, cut), width, argb);
    }

    /** An accent stroke. */
    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        Draw.lineGeom(g, x0, y0, x1, y1, width, argb);
    }

    /** The eight corners of a chamfered box, clockwise from the top-left cut. */
    private static float[] chamfer(float x, float y, float w, float h, float cut) {
        float c = Math.max(0f, Math.min(cut, Math.min(w, h) / 2f));
        return new float[]{x + c, y, x + w - c, y, x + w, y + c, x + w, y + h - c,
                x + w - c, y + h, x + c, y + h, x, y + h - c, x, y + c};
    }

    /** A closed polyline through the points, queued. */
    static void loop(GuiGraphics g, float[] xy, float width, int argb) {
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            Draw.lineGeom(g, xy[2 * i], xy[2 * i + 1], xy[2 * j], xy[2 * j + 1], width, argb);
        }
    }

    /**
     * Fills a convex polygon as a fan of quads (each a triangle with the centre repeated), queued,
     * shaded from {@code top} at y0 to {@code bottom} at y1.
     */
    static void fan(GuiGraphics g, float[] xy, int top, int bottom, float y0, float y1) {
        int n = xy.length / 2;
        float cx = 0, cy = 0;
        for (int i = 0; i < n; i++) {
            cx += xy[2 * i];
            cy += xy[2 * i + 1];
        }
        cx /= n;
        cy /= n;
        Matrix4f pose = g.pose().last().pose();
        VertexConsumer v = GuiShapes.buffer(g);
        int centre = shade(top, bottom, y0, y1, cy);
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            v.addVertex(pose, cx, cy, 0f).setColor(centre);
            v.addVertex(pose, xy[2 * j], xy[2 * j + 1], 0f).setColor(shade(top, bottom, y0, y1, xy[2 * j + 1]));
            v.addVertex(pose, xy[2 * i], xy[2 * i + 1], 0f).setColor(shade(top, bottom, y0, y1, xy[2 * i + 1]));
            v.addVertex(pose, cx, cy, 0f).setColor(centre);
        }
    }

    private static int shade(int top, int bottom, float y0, float y1, float y) {
        return Palette.mix(top, bottom, y1 <= y0 ? 0f : (y - y0) / (y1 - y0));
    }
}
