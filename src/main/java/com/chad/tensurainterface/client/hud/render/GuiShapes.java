package com.chad.tensurainterface.client.hud.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/**
 * Immediate-mode shape primitives emitted straight into the current GUI vertex
 * consumer through {@code graphics.bufferSource()}'s {@link RenderType#gui()}
 * batch.
 *
 * <p>Nothing here is cached: every call writes its vertices anew. Every
 * primitive does only flat vertex-color work - no shader state, no uniform
 * writes.
 *
 * <p>{@link #buffer} is the single seam every primitive writes through, so a
 * {@link #capture} sink can take the vertices instead of the live buffer
 * source.
 */
public final class GuiShapes {
    /**
     * While non-null, {@link #buffer} hands back this sink instead of the live
     * GUI buffer.
     */
    static VertexConsumer capture;

    /**
     * When on, {@link #rect} snaps thin extents (under three device pixels and
     * off the pixel grid, or under one device pixel) on either axis to the
     * device-pixel grid, so a 1-GUI-px line survives the window's scale to
     * physical screen pixels. Only applied when the pose has no rotation or
     * skew. Not applied to {@link #vGradient}.
     */
    public static boolean snapHairlines = false;

    private GuiShapes() {
    }

    /**
     * The consumer every emitter writes through: the capture sink while one is
     * set, otherwise the live GUI buffer.
     */
    public static VertexConsumer buffer(GuiGraphics graphics) {
        // The field is read once, so the null test and the returned value always agree.
        VertexConsumer captured = capture;
        return captured != null ? captured : graphics.bufferSource().getBuffer(RenderType.gui());
    }

    /**
     * Physical pixels per GUI unit, falling back to {@code 2.0} when no
     * Minecraft context is available.
     */
    static float guiScale() {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            // Any RuntimeException from the lookup also falls back to 2.0, as does a null
            // instance.
            return minecraft == null ? 2.0f : (float) minecraft.getWindow().getGuiScale();
        } catch (RuntimeException exception) {
            return 2.0f;
        }
    }

    /**
     * Tessellation columns for a horizontal span: one per physical pixel
     * (rounded up), never fewer than eight.
     */
    public static int columnsFor(float spanWidth) {
        double guiScale = Minecraft.getInstance().getWindow().getGuiScale();
        // Example: a span of 10 at scale 3 gives 30 columns, while a span of 2 at scale 2 gives 4,
        // raised to the floor of 8.
        return Math.max(8, (int) Math.ceil(spanWidth * guiScale));
    }

    /**
     * Solid axis-aligned rect, optionally snapped to the device-pixel grid
     * (see {@link #snapHairlines}). Snapping uses the pose's scale and
     * translation and is skipped when the pose carries rotation or skew.
     */
    public static void rect(GuiGraphics graphics, float x1, float y1, float x2, float y2, int color) {
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        Matrix4f pose = graphics.pose().last().pose();
        // Only the 2D rotation/skew terms are tested. Any pose that passes maps x and y
        // independently, which is what the per-axis snapping assumes.
        if (snapHairlines && pose.m01() == 0.0f && pose.m10() == 0.0f) {
            float guiScale = guiScale();
            float yScale = pose.m11();
            float xScale = pose.m00();
            //Y: round the top edge's device position onto the device grid and
            //keep a whole-pixel extent of at least one when the extent is a
            //hairline
            if (yScale > 0.0f) {
                // Device y = (gui y * scale + translation) * GUI scale. The snapped values are
                // mapped back by inverting this, dividing by yScale, which is why only positive
                // scales reach here.
                float deviceTop = (y1 * yScale + pose.m31()) * guiScale;
                float deviceBottom = (y2 * yScale + pose.m31()) * guiScale;
                float extent = deviceBottom - deviceTop;
                // Extents of three or more device pixels are left as drawn. Below that, only
                // off-grid extents move, and anything under one pixel is widened to one. Example
                // at scale 2 with an identity pose, y1 = 10, y2 = 10.75: device 20..21.5, extent
                // 1.5, so top stays 20, extent becomes 2, and y2 becomes 11.
                if (extent < 3.0f && Math.abs(extent - Math.round(extent)) > 0.001f
                        || extent < 0.999f) {
                    float snappedTop = Math.round(deviceTop);
                    // At least one whole device pixel, so a hairline never rounds away to nothing.
                    float snappedExtent = Math.max(1.0f, Math.round(extent));
                    y1 = (snappedTop / guiScale - pose.m31()) / yScale;
                    y2 = ((snappedTop + snappedExtent) / guiScale - pose.m31()) / yScale;
                }
            }
            //X: same rule for thin columns
            if (xScale > 0.0f) {
                float deviceLeft = (x1 * xScale + pose.m30()) * guiScale;
                float deviceRight = (x2 * xScale + pose.m30()) * guiScale;
                float extent = deviceRight - deviceLeft;
                if (extent < 3.0f && Math.abs(extent - Math.round(extent)) > 0.001f
                        || extent < 0.999f) {
                    float snappedLeft = Math.round(deviceLeft);
                    float snappedExtent = Math.max(1.0f, Math.round(extent));
                    x1 = (snappedLeft / guiScale - pose.m30()) / xScale;
                    x2 = ((snappedLeft + snappedExtent) / guiScale - pose.m30()) / xScale;
                }
            }
        }
        VertexConsumer vertex = buffer(graphics);
        vertex.addVertex(pose, x1, y1, 0.0f).setColor(color);
        vertex.addVertex(pose, x1, y2, 0.0f).setColor(color);
        vertex.addVertex(pose, x2, y2, 0.0f).setColor(color);
        vertex.addVertex(pose, x2, y1, 0.0f).setColor(color);
    }

    /**
     * Axis-aligned rect with a vertical gradient from {@code top} to
     * {@code bottom}.
     */
    public static void vGradient(GuiGraphics graphics, float x1, float y1, float x2, float y2, int top, int bottom) {
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer vertex = buffer(graphics);
        vertex.addVertex(pose, x1, y1, 0.0f).setColor(top);
        vertex.addVertex(pose, x1, y2, 0.0f).setColor(bottom);
        vertex.addVertex(pose, x2, y2, 0.0f).setColor(bottom);
        vertex.addVertex(pose, x2, y1, 0.0f).setColor(top);
    }

    public static void arc(GuiGraphics graphics, float cx, float cy, float innerRadius, float outerRadius, double startAngle, double endAngle, int segments, int color) {
        if (endAngle <= startAngle || outerRadius <= innerRadius) {
            return;
        }
        //one quad per segment; angles measured clockwise from 12 o'clock
        //(screen y grows down)
        int count = Math.max(1, (int) Math.ceil(segments * (endAngle - startAngle) / (Math.PI * 2.0)));
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer vertex = buffer(graphics);
        double step = (endAngle - startAngle) / count;
        for (int i = 0; i < count; i++) {
            double a0 = startAngle + i * step;
            double a1 = a0 + step;
            // Example: a = π/2 gives (cx + r, cy), 3 o'clock.
            float s0 = (float) Math.sin(a0), c0 = (float) -Math.cos(a0);
            float s1 = (float) Math.sin(a1), c1 = (float) -Math.cos(a1);
            vertex.addVertex(pose, cx + s0 * outerRadius, cy + c0 * outerRadius, 0.0f).setColor(color);
            vertex.addVertex(pose, cx + s0 * innerRadius, cy + c0 * innerRadius, 0.0f).setColor(color);
            vertex.addVertex(pose, cx + s1 * innerRadius, cy + c1 * innerRadius, 0.0f).setColor(color);
            vertex.addVertex(pose, cx + s1 * outerRadius, cy + c1 * outerRadius, 0.0f).setColor(color);
        }
    }

    /**
     * Anti-aliased arc: four rings (transparent inner edge, opaque band,
     * transparent outer edge) so both radial sides get a smooth one-device-pixel
     * falloff, and open arcs also fade at their angular ends. Tessellation
     * density adapts to the outer radius. {@code minEndFade} is the on-radius
     * distance (gui px) trimmed from each angular end; an arc too short to keep
     * any opaque span collapses around its midpoint with peak alpha
     * proportional to its remaining length. Full circles skip the end fades.
     */
    public static void arcAA(GuiGraphics graphics, float cx, float cy, float innerRadius, float outerRadius,
                             double startAngle, double endAngle, float minEndFade, int color) {
        if (endAngle <= startAngle || outerRadius <= innerRadius) {
            return;
        }
        // Half a device pixel in GUI units. At GUI scale 2 this is 0.25, so each edge band (radius
        // ± fade) spans 0.5 GUI units, one device pixel.
        float radialFade = 0.5f / guiScale();
        // The threshold sits 1e-6 under 2π, so a span meant as a full turn that picks up rounding
        // error still counts as closed and skips the end fades.
        boolean fullCircle = endAngle - startAngle >= 6.283184307179586;
        //four ring radii with their alpha factors
        float[] radius;
        float[] alpha;
        // Rings 0 and 1 both sit at radius 0, so the innermost band is degenerate and the middle
        // band fills from the centre. The max keeps ring 2 non-negative for tiny discs.
        if (innerRadius <= radialFade) {
            //center-anchored disc: full alpha out to just inside the edge, then
            //a linear fade through one device pixel
            radius = new float[]{0f, 0f, Math.max(0f, outerRadius - radialFade), outerRadius + radialFade};
            alpha = new float[]{1f, 1f, 1f, 0f};
        } else if (outerRadius - innerRadius < 2.0f * radialFade) {
            //ring thinner than the fade: peak at the centroid with alpha
            //proportional to the ring's width
            float centroidRadius = (innerRadius + outerRadius) / 2.0f;
            // Example at scale 2 (fade 0.25): a ring 0.3 wide peaks at alpha 0.6. Rings 1 and 2
            // coincide, so the middle band has zero width.
            float bandAlpha = (outerRadius - innerRadius) / (2.0f * radialFade);
            radius = new float[]{innerRadius - radialFade, centroidRadius, centroidRadius, outerRadius + radialFade};
            alpha = new float[]{0f, bandAlpha, bandAlpha, 0f};
        } else {
            radius = new float[]{innerRadius - radialFade, innerRadius + radialFade,
                    outerRadius - radialFade, outerRadius + radialFade};
            alpha = new float[]{0f, 1f, 1f, 0f};
        }
        double density = 1.6;
        // The angular step shrinks with the square root of the device radius. Example at GUI scale
        // 2 (fade 0.25), full circle, outer radius 10: 1.6 / 20.5 ≈ 0.078, whose square root is ≈
        // 0.279 rad, giving 6.283 / 0.279 ≈ 22.5, so 23 segments. The count is capped at 1024.
        int segments = Math.max(1, Math.min(1024, (int) Math.ceil((endAngle - startAngle)
                / Math.sqrt(density / Math.max(1.0f, (outerRadius + radialFade) * guiScale())))));
        //open arcs get an extra transparent column beyond each angular end
        int columns = fullCircle ? segments + 1 : segments + 3;
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer vertex = buffer(graphics);
        // Flat per-ring rows indexed ring * columns + i. The same column on the next ring is
        // exactly columns further on, and the quad loop relies on that (a1 = a0 + columns).
        float[] sx = new float[4 * columns];
        float[] sy = new float[4 * columns];
        float[] rowAlpha = new float[4 * columns];
        int baseAlpha = (color >>> 24) & 0xFF;
        for (int ring = 0; ring < 4; ring++) {
            float r = radius[ring];
            double ringStart = startAngle;
            double ringEnd = endAngle;
            //angular span of the end fade and of the trimmed ends, both
            //converted from gui px to angle at this ring's radius
            double angularFade = 0.0;
            float rampedMaxAlpha = 1.0f;
            // A ring at radius 0 (the disc branch's centre) skips this block, keeping asin and the
            // divisions by r away from it. All its columns land on the centre.
            if (!fullCircle && r > 0.0f) {
                // The min caps asin's argument at 1, so a trim wider than the radius costs at most
                // a quarter turn per end instead of producing NaN.
                double edgeWidth = Math.asin(Math.min(1.0, minEndFade / r));
                angularFade = Math.asin(Math.min(1.0, radialFade / r));
                ringStart = startAngle + edgeWidth;
                ringEnd = endAngle - edgeWidth;
                double travelled = (ringEnd - ringStart) * r;
                if (travelled < 2.0f * radialFade) {
                    //too short for an opaque span: collapse the ring to the
                    //midpoint and scale its peak alpha by the remaining length
                    double mid = (startAngle + endAngle) / 2.0;
                    rampedMaxAlpha = (float) Math.max(0.0, travelled / (2.0f * radialFade));
                    // Uses distance / r rather than asin: half the remaining length plus one fade
                    // on each side of the midpoint.
                    angularFade = (Math.max(0.0, travelled) / 2.0 + radialFade) / r;
                    ringStart = mid;
                    ringEnd = mid;
                }
            }
            for (int i = 0; i < columns; i++) {
                double a;
                float wedgeAlpha;
                if (fullCircle) {
                    // For a full circle, i = segments lands on endAngle, the same point as column
                    // 0, which closes the loop without a seam.
                    a = startAngle + (endAngle - startAngle) * i / segments;
                    wedgeAlpha = 1.0f; //rings join cleanly at 0/360
                } else if (i == 0) {
                    a = ringStart - angularFade;
                    wedgeAlpha = 0.0f;
                } else if (i == columns - 1) {
                    a = ringEnd + angularFade;
                    wedgeAlpha = 0.0f;
                } else {
                    // Inner columns 1..columns-2 map i-1 = 0..segments onto ringStart..ringEnd.
                    // Column 0 and the last column sit one angularFade outside, at zero alpha.
                    a = ringStart + (ringEnd - ringStart) * (i - 1) / segments;
                    wedgeAlpha = rampedMaxAlpha;
                }
                //screen y grows down, so negate the vertical component
                sx[ring * columns + i] = cx + (float) Math.sin(a) * r;
                sy[ring * columns + i] = cy - (float) Math.cos(a) * r;
                rowAlpha[ring * columns + i] = alpha[ring] * wedgeAlpha;
            }
        }
        int rgb = color & 0x00FFFFFF;
        // Three bands between four rings. Each quad joins ring and ring+1 across columns wedge and
        // wedge+1.
        for (int ring = 0; ring < 3; ring++) {
            for (int wedge = 0; wedge < columns - 1; wedge++) {
                int a0 = ring * columns + wedge;
                int a1 = a0 + columns;
                //skip fully transparent quads
                if (rowAlpha[a0] == 0.0f && rowAlpha[a1] == 0.0f
                        && rowAlpha[a0 + 1] == 0.0f && rowAlpha[a1 + 1] == 0.0f) {
                    continue;
                }
                //per-vertex alpha over one base color; the vertex colors are
                //interpolated across the quad
                vertex.addVertex(pose, sx[a1], sy[a1], 0.0f).setColor((Math.round(baseAlpha * rowAlpha[a1]) << 24) | rgb);
                vertex.addVertex(pose, sx[a0], sy[a0], 0.0f).setColor((Math.round(baseAlpha * rowAlpha[a0]) << 24) | rgb);
                vertex.addVertex(pose, sx[a0 + 1], sy[a0 + 1], 0.0f).setColor((Math.round(baseAlpha * rowAlpha[a0 + 1]) << 24) | rgb);
                vertex.addVertex(pose, sx[a1 + 1], sy[a1 + 1], 0.0f).setColor((Math.round(baseAlpha * rowAlpha[a1 + 1]) << 24) | rgb);
            }
        }
    }

    /**
     * Anti-aliased stroke in gui px along an arbitrary direction: across its
     * width, an opaque band flanked by two bands fading to transparent over one
     * device pixel. The ends are not faded.
     */
    public static void lineAA(GuiGraphics graphics, float x1, float y1, float x2, float y2, float width, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Also guards the division by length in the normal below.
        if (length < 0.001f) {
            return;
        }
        float radialFade = 0.5f / guiScale();
        // The unit normal (direction rotated 90°), so offsets along it are GUI units across the
        // stroke.
        float perpX = -dy / length;
        float perpY = dx / length;
        float inner = Math.max(0.0f, width / 2.0f - radialFade);
        float outer = width / 2.0f + radialFade;
        //strokes thinner than one device pixel keep their shape but have their
        //alpha scaled by the width
        int fadedColor = width >= 2.0f * radialFade ? color : alpha(color, width / (2.0f * radialFade));
        int rgb = color & 0x00FFFFFF;
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer vertex = buffer(graphics);
        float[] offs = {-outer, -inner, inner, outer};
        // rgb alone carries alpha 0, so the outer offsets are fully transparent and colour fades
        // toward them.
        int[] sideColor = {rgb, fadedColor, fadedColor, rgb};
        for (int ring = 0; ring < 3; ring++) {
            vertex.addVertex(pose, x1 + perpX * offs[ring], y1 + perpY * offs[ring], 0.0f).setColor(sideColor[ring]);
            vertex.addVertex(pose, x1 + perpX * offs[ring + 1], y1 + perpY * offs[ring + 1], 0.0f).setColor(sideColor[ring + 1]);
            vertex.addVertex(pose, x2 + perpX * offs[ring + 1], y2 + perpY * offs[ring + 1], 0.0f).setColor(sideColor[ring + 1]);
            vertex.addVertex(pose, x2 + perpX * offs[ring], y2 + perpY * offs[ring], 0.0f).setColor(sideColor[ring]);
        }
    }

    /**
     * Pie wedge from the center out to {@code radius} - the arc formula with the
     * inner radius collapsed, so same fan orientation (0 = 12 o'clock, clockwise).
     */
    public static void sector(GuiGraphics graphics, float cx, float cy, float radius, double startAngle, double endAngle, int segments, int color) {
        if (endAngle <= startAngle || radius <= 0.0f) {
            return;
        }
        int count = Math.max(1, (int) Math.ceil(segments * (endAngle - startAngle) / (Math.PI * 2.0)));
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer vertex = buffer(graphics);
        double step = (endAngle - startAngle) / count;
        for (int i = 0; i < count; i++) {
            double a0 = startAngle + i * step;
            double a1 = a0 + step;
            // The centre appears twice, so each four-vertex quad collapses to a triangle.
            vertex.addVertex(pose, cx, cy, 0.0f).setColor(color);
            vertex.addVertex(pose, cx + (float) Math.sin(a1) * radius, cy - (float) Math.cos(a1) * radius, 0.0f).setColor(color);
            vertex.addVertex(pose, cx + (float) Math.sin(a0) * radius, cy - (float) Math.cos(a0) * radius, 0.0f).setColor(color);
            vertex.addVertex(pose, cx, cy, 0.0f).setColor(color);
        }
    }

    /**
     * The clip range equals the circle's own vertical extent, so no column is cut.
     */
    public static void disc(GuiGraphics graphics, float cx, float cy, float radius, int color) {
        discBand(graphics, cx, cy, radius, cy - radius, cy + radius, color, color);
    }

    /**
     * Per-column circle-chord strips clipped to {@code clipMin}..{@code clipMax},
     * each strip graded from {@code top} at its upper end to {@code bottom} at
     * its lower end.
     */
    public static void discBand(GuiGraphics graphics, float cx, float cy, float radius, float clipMin, float clipMax, int top, int bottom) {
        if (clipMax <= clipMin || radius <= 0.0f) {
            return;
        }
        int columns = columnsFor(radius * 2.0f);
        float cellWidth = (radius * 2.0f) / columns;
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer vertex = buffer(graphics);
        for (int column = 0; column < columns; column++) {
            float left = cx - radius + column * cellWidth;
            float right = left + cellWidth;
            float centerOffset = (left + right) * 0.5f - cx;
            // The max absorbs a slightly negative value from rounding near the rim.
            float halfChord = (float) Math.sqrt(Math.max(0.0f, radius * radius - centerOffset * centerOffset));
            float y1 = Math.max(cy - halfChord, clipMin);
            float y2 = Math.min(cy + halfChord, clipMax);
            if (y2 <= y1) {
                continue;
            }
            vertex.addVertex(pose, left, y1, 0.0f).setColor(top);
            vertex.addVertex(pose, left, y2, 0.0f).setColor(bottom);
            vertex.addVertex(pose, right, y2, 0.0f).setColor(bottom);
            vertex.addVertex(pose, right, y1, 0.0f).setColor(top);
        }
    }

    /**
     * Circle fill below a surface: the {@code yAt} surface function clamps each
     * column's top while the bottom follows the circle, clipped to
     * {@code clipBottom}.
     *
     * <p>{@code yAt} is consulted <b>exactly once per column</b>, at the
     * column's center offset from {@code cx}.
     */
    public static void liquid(GuiGraphics graphics, float cx, float cy, float radius, SurfaceFn yAt,
                              float clipBottom, int top, int bottom) {
        if (radius <= 0.0f) {
            return;
        }
        int columns = columnsFor(radius * 2.0f);
        float cellWidth = (radius * 2.0f) / columns;
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer vertex = buffer(graphics);
        for (int column = 0; column < columns; column++) {
            float left = cx - radius + column * cellWidth;
            float right = left + cellWidth;
            float centerOffset = (left + right) * 0.5f - cx;
            //column span clipped to the circle, the surface and the bottom clip
            float y1 = Math.max(cy - (float) Math.sqrt(Math.max(0.0f, radius * radius - centerOffset * centerOffset)), yAt.y(centerOffset));
            float y2 = Math.min(cy + (float) Math.sqrt(Math.max(0.0f, radius * radius - centerOffset * centerOffset)), clipBottom);
            if (y2 <= y1) {
                continue;
            }
            vertex.addVertex(pose, left, y1, 0.0f).setColor(top);
            vertex.addVertex(pose, left, y2, 0.0f).setColor(bottom);
            vertex.addVertex(pose, right, y2, 0.0f).setColor(bottom);
            vertex.addVertex(pose, right, y1, 0.0f).setColor(top);
        }
    }

    public static void outline(GuiGraphics graphics, float x1, float y1, float x2, float y2, int color) {
        // Each edge is one GUI unit thick. The sides are inset by one unit top and bottom so
        // corners are not painted twice, which would double their alpha. When the box is under two
        // units tall, rect skips the sides.
        rect(graphics, x1, y1, x2, y1 + 1.0f, color);
        rect(graphics, x1, y2 - 1.0f, x2, y2, color);
        rect(graphics, x1, y1 + 1.0f, x1 + 1.0f, y2 - 1.0f, color);
        rect(graphics, x2 - 1.0f, y1 + 1.0f, x2, y2 - 1.0f, color);
    }

    /** {@code color} with its alpha multiplied by {@code scale} clamped to [0,1]. */
    public static int alpha(int color, float scale) {
        int a = (color >>> 24) & 0xFF;
        // The clamp keeps the result within 0..255, so it never spills out of the top byte.
        int na = Math.round(a * Math.max(0.0f, Math.min(1.0f, scale)));
        return (na << 24) | (color & 0x00FFFFFF);
    }

    /** Per-channel linear blend, {@code t}=0 keeps a, 1 becomes b. */
    public static int mix(int a, int b, float t) {
        // Clamping t keeps every rounded channel within 0..255.
        float p = Math.max(0.0f, Math.min(1.0f, t));
        int aa = (a >>> 24) & 0xFF, ra = (a >> 16) & 0xFF, ga = (a >> 8) & 0xFF, ba = a & 0xFF;
        int ab = (b >>> 24) & 0xFF, rb = (b >> 16) & 0xFF, gb = (b >> 8) & 0xFF, bb = b & 0xFF;
        return (Math.round(aa + (ab - aa) * p) << 24) | (Math.round(ra + (rb - ra) * p) << 16)
                | (Math.round(ga + (gb - ga) * p) << 8) | Math.round(ba + (bb - ba) * p);
    }

    /** Horizontal offset from the circle's center to the surface's screen y at that column. */
    @FunctionalInterface
    public interface SurfaceFn {
        float y(float offsetX);
    }
}
