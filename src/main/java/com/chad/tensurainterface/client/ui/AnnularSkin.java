/*
 * Draws a ring slice as a button face: a vertical gradient fill, an outer outline, an inset
 * outline when the band is wide enough, and a small diamond marker near the outer edge at the
 * mid-angle. Colours are chosen from the enabled, hovered and selected flags, and each colour's
 * alpha is scaled by the alpha argument through Palette.alpha. Fill vertices are written directly
 * to the GuiShapes buffer. Lines go through Draw.lineGeom and finish with a single Draw.endGeom
 * call.
 */
package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

public final class AnnularSkin {
    private AnnularSkin() {
    }

    public static void render(final GuiGraphics graphics, final AnnularSector sector, final float scale,
                              final float alpha, final boolean enabled, final boolean hovered, final boolean selected) {
        // Skips slices that are practically invisible or have no band width, before any buffer is
        // touched.
        if (alpha <= 0.002F || sector.outer() <= sector.inner()) return;
        // The overrides apply in order. Selected beats hovered, disabled then replaces both, and
        // high-contrast mode replaces everything with solid black.
        int top = 0xFF162943, bottom = 0xFF060E1D;
        if (selected) {
            top = bottom = 0xFF1C3947;
        } else if (hovered) {
            top = 0xFF23566B;
            bottom = 0xFF0B2D41;
        }
        if (!enabled) {
            top = 0xFF131B29;
            bottom = 0xFF060B14;
        }
        if (Ui.highContrast()) {
            top = 0xFF000000;
            bottom = 0xFF000000;
        }
        fill(graphics, sector, Palette.alpha(top, alpha), Palette.alpha(bottom, alpha));

        // For the edge colour, hovered wins over disabled, unlike the fill. The line width grows
        // when hovered and never falls below 0.2 at small scales.
        final int edge = Palette.alpha(hovered ? 0xFF69D5E8 : enabled ? 0xFFDCC17D : 0xFF657080, alpha);
        outline(graphics, sector, Math.max(0.20F, (hovered ? 1.2F : 0.6F) * scale), edge);

        // The inset outline is drawn only when the band is thicker than twice the inset, so its
        // inner radius stays below its outer one. Its angles are pulled in by 0.012 radians at
        // each end.
        final float inset = 2.5F * scale;
        if (sector.outer() - sector.inner() > inset * 2)
            outline(graphics, new AnnularSector(sector.cx(), sector.cy(), sector.inner() + inset, sector.outer() - inset,
                    sector.start() + 0.012, sector.end() - 0.012), Math.max(0.15F, 0.3F * scale), Palette.alpha(0xCCDDBE72, alpha));

        // The marker sits 7 scaled units inside the outer radius on the mid-angle. The four lines
        // join its top, right, bottom and left points into a diamond whose half-diagonal is
        // markerSize.
        final double middle = (sector.start() + sector.end()) / 2;
        final float markerX = sector.x(sector.outer() - 7 * scale, middle), markerY = sector.y(sector.outer() - 7 * scale, middle);
        final float markerSize = 1.6F * scale;
        final int markerColor = Palette.alpha(0xCC69D5E8, alpha);
        Draw.lineGeom(graphics, markerX, markerY - markerSize, markerX + markerSize, markerY, Math.max(0.15F, 0.3F * scale), markerColor);
        Draw.lineGeom(graphics, markerX + markerSize, markerY, markerX, markerY + markerSize, Math.max(0.15F, 0.3F * scale), markerColor);
        Draw.lineGeom(graphics, markerX, markerY + markerSize, markerX - markerSize, markerY, Math.max(0.15F, 0.3F * scale), markerColor);
        Draw.lineGeom(graphics, markerX - markerSize, markerY, markerX, markerY - markerSize, Math.max(0.15F, 0.3F * scale), markerColor);
        Draw.endGeom(graphics);
    }

    private static void fill(final GuiGraphics graphics, final AnnularSector sector, final int top, final int bottom) {
        final AnnularSector.Bounds bounds = sector.bounds();
        // Uses one segment per 2 degrees of arc (span times 90 divided by pi), with at least 2. A
        // quarter turn of pi/2 gives 45 segments.
        final int segments = Math.max(2, (int) Math.ceil((sector.end() - sector.start()) * 90 / Math.PI));
        final Matrix4f matrix = graphics.pose().last().pose();
        final VertexConsumer consumer = GuiShapes.buffer(graphics);
        // Each segment writes four corners in the order outer a0, inner a0, inner a1, outer a1.
        for (int i = 0; i < segments; i++) {
            final double a0 = sector.start() + (sector.end() - sector.start()) * i / segments;
            final double a1 = sector.start() + (sector.end() - sector.start()) * (i + 1) / segments;
            vertex(consumer, matrix, sector.x(sector.outer(), a0), sector.y(sector.outer(), a0), bounds, top, bottom);
            vertex(consumer, matrix, sector.x(sector.inner(), a0), sector.y(sector.inner(), a0), bounds, top, bottom);
            vertex(consumer, matrix, sector.x(sector.inner(), a1), sector.y(sector.inner(), a1), bounds, top, bottom);
            vertex(consumer, matrix, sector.x(sector.outer(), a1), sector.y(sector.outer(), a1), bounds, top, bottom);
        }
    }

    private static void vertex(final VertexConsumer consumer, final Matrix4f matrix, final float x, final float y, final AnnularSector.Bounds bounds, final int top, final int bottom) {
        // The gradient follows screen y inside the sector's bounding box. The ratio handed to
        // Palette.mix runs from 0 at the box top to 1 at its bottom, and the max(1, height)
        // divisor and the clamp keep it in [0, 1].
        final float ratio = Math.max(0, Math.min(1, (y - bounds.y()) / Math.max(1, bounds.height())));
        consumer.addVertex(matrix, x, y, 0).setColor(Palette.mix(top, bottom, ratio));
    }

    /**
     * Traces the inner and outer arcs with the same 2-degree segmentation as the fill, then closes
     * the shape with the two radial edges at start and end.
     */
    private static void outline(final GuiGraphics graphics, final AnnularSector sector, final float width, final int color) {
        final int segments = Math.max(2, (int) Math.ceil((sector.end() - sector.start()) * 90 / Math.PI));
        for (int i = 0; i < segments; i++) {
            final double a0 = sector.start() + (sector.end() - sector.start()) * i / segments;
            final double a1 = sector.start() + (sector.end() - sector.start()) * (i + 1) / segments;
            Draw.lineGeom(graphics, sector.x(sector.inner(), a0), sector.y(sector.inner(), a0), sector.x(sector.inner(), a1), sector.y(sector.inner(), a1), width, color);
            Draw.lineGeom(graphics, sector.x(sector.outer(), a0), sector.y(sector.outer(), a0), sector.x(sector.outer(), a1), sector.y(sector.outer(), a1), width, color);
        }
        Draw.lineGeom(graphics, sector.x(sector.inner(), sector.start()), sector.y(sector.inner(), sector.start()), sector.x(sector.outer(), sector.start()), sector.y(sector.outer(), sector.start()), width, color);
        Draw.lineGeom(graphics, sector.x(sector.inner(), sector.end()), sector.y(sector.inner(), sector.end()), sector.x(sector.outer(), sector.end()), sector.y(sector.outer(), sector.end()), width, color);
    }
}
