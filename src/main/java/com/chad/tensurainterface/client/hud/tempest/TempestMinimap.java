package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Sprites;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * TEMPEST minimap frame: dark edge rings, a banded mold ring, sapphire studs at east, south
 * and west, pearl dots on the diagonals, and the glowing north marker.
 *
 * <p>The rings are drawn as coloured quads rather than a GUI texture so they follow the
 * minimap radius exactly.
 */
public final class TempestMinimap {

    // Segments per ring.
    private static final int SEG = 128;

    private TempestMinimap() {}

    private static final int GROUT = 0xFF05040C;
    private static final int PEARL = 0xFFFFF1BF;
    private static final int STROKE_HI = 0x80FFF1BF;

    // Precomputed unit circle for the ring quads.
    private static final float[] UX = new float[SEG + 1];
    /**
     * SEG + 1 entries, so segment SEG-1 can read point SEG. That point lies at 2π, the same place
     * as point 0, which closes the ring.
     */
    private static final float[] UY = new float[SEG + 1];

    // Stud angles (degrees, clockwise from north).
    private static final int[] STUDS = {90, 180, 270};
    private static final int[] DOTS = {45, 135, 225, 315};

    // Mold bands as {inner, outer} offsets from r, with one colour per band.
    private static final float[][] MOLD;
    private static final int[] MOLD_C;

    static {
        for (int i = 0; i <= SEG; i++) {
            double a = 2 * Math.PI * i / SEG;
            UX[i] = (float) Math.sin(a);
            // The cosine is negated because GUI y grows downward, so angle 0 is straight up.
            UY[i] = (float) -Math.cos(a); // 0 deg = top, clockwise
        }
        // The bands tile r+1.5 to r+5.0 with no gaps. The inner edge ends at r+1.5, and the outer
        // edge starts at r+5.0.
        MOLD = new float[][]{{1.5f, 2.2f}, {2.2f, 3.0f}, {3.0f, 3.6f}, {3.6f, 4.3f}, {4.3f, 5.0f}};
        MOLD_C = new int[]{0xFF3E280A, 0xFF9C6E26, 0xFFFFF0B8, 0xFFE3B955, 0xFF4A300E};
    }

    private static void ring(GuiGraphics g, float cx, float cy, float rIn, float rOut, int c) {
        Matrix4f pose = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        for (int i = 0; i < SEG; i++) {
            float iax = UX[i], iay = UY[i];
            float ibx = UX[i + 1], iby = UY[i + 1];
            // Each segment is one quad: outer then inner at angle i, then inner then outer at
            // angle i+1.
            vc.addVertex(pose, cx + iax * rOut, cy + iay * rOut, 0).setColor(c);
            vc.addVertex(pose, cx + iax * rIn, cy + iay * rIn, 0).setColor(c);
            vc.addVertex(pose, cx + ibx * rIn, cy + iby * rIn, 0).setColor(c);
            vc.addVertex(pose, cx + ibx * rOut, cy + iby * rOut, 0).setColor(c);
        }
    }

    public static void render(GuiGraphics g, HudLayout.Minimap mm) {
        if (!mm.pill().isEmpty()) Draw.sprite(g, Sprites.Hud.MINIMAP_PILL, mm.pill());

        float cx = mm.cx(), cy = mm.cy(), r = mm.r();
        ring(g, cx, cy, r - 0.5f, r + 1.5f, GROUT); // inner edge
        for (int i = 0; i < MOLD.length; i++) {
            ring(g, cx, cy, r + MOLD[i][0], r + MOLD[i][1], MOLD_C[i]);
        }
        // Draw order matters here. This line overlaps the last band and the outer edge, and the
        // outer edge is drawn next, so only the part below r+5.0 stays visible.
        ring(g, cx, cy, r + 4.78f, r + 5.13f, STROKE_HI); // highlight line
        ring(g, cx, cy, r + 5.0f, r + 5.8f, GROUT); // outer edge

        // Studs and dots sit on the middle of the mold band.
        float studR = r + 3.25f;
        for (int a : STUDS) {
            double rad = Math.toRadians(a);
            // Uses the same clockwise-from-north convention as UX/UY.
            sapphire(g, cx + (float) Math.sin(rad) * studR, cy - (float) Math.cos(rad) * studR);
        }
        for (int a : DOTS) {
            double rad = Math.toRadians(a);
            GuiShapes.disc(g, cx + (float) Math.sin(rad) * studR, cy - (float) Math.cos(rad) * studR, 0.9f,
                    PEARL);
        }

        // Flush the ring batch before the glow and north sprite draw over it.
        g.flush();
        Glow.AZURE.draw(g, mm.northX() + 4, mm.northY() + 4.5f, 8f, 0.9f);
        Draw.sprite(g, Sprites.Hud.MINIMAP_NORTH, mm.northX(), mm.northY());
    }

    /** One sapphire stud: dark rim, blue face, lighter facet and a highlight offset up-left. */
    static void sapphire(GuiGraphics g, float cx, float cy) {
        GuiShapes.disc(g, cx, cy, 2.1f, GROUT);
        GuiShapes.disc(g, cx, cy, 1.6f, 0xFF0A2A7A);
        GuiShapes.disc(g, cx - 0.15f, cy - 0.2f, 1.3f, 0xFF2F8BFF);
        GuiShapes.disc(g, cx - 0.45f, cy - 0.5f, 0.7f, 0xFF8FD0FF);
        GuiShapes.disc(g, cx - 0.56f, cy - 0.64f, 0.4f, 0xE6FFFFFF);
    }
}
