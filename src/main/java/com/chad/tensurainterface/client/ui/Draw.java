package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.layout.Rect;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * The kit's drawing entry point: atlas sprites, smooth textures and vertex-colour shapes. Shapes
 * go through {@link GuiShapes}; outside a {@link SpriteBatch} each is flushed at once, inside one
 * they stay queued until the next blit. Every blit honours the colour set with
 * {@code g.setColor}.
 */
public final class Draw {
    /** Whether a texture resource exists, per id; cleared on resource reload. */
    private static final Map<ResourceLocation, Boolean> TEXTURES = new HashMap<>();

    private Draw() {
    }

    static void flushUnbatched(GuiGraphics g) {
        if (!SpriteBatch.active()) g.flush();
    }

    private static int segments(float radius) {
        return Math.max(12, Math.min(256, GuiShapes.columnsFor(radius)));
    }

    // ---- Sprites and textures ----------------------------------------------------------------

    public static void sprite(GuiGraphics g, Sprite s, Rect r) {
        sprite(g, s, r.x(), r.y(), r.w(), r.h());
    }

    /** At the sprite's natural size. */
    public static void sprite(GuiGraphics g, Sprite s, int x, int y) {
        sprite(g, s, x, y, s.w(), s.h());
    }

    /** Stretched, nine-sliced or tiled to w x h, as the atlas metadata of the sprite says. */
    public static void sprite(GuiGraphics g, Sprite s, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.flush();
        g.blitSprite(s.id(), x, y, w, h);
    }

    /** As above, with the current colour's alpha multiplied by {@code alpha}. */
    public static void sprite(GuiGraphics g, Sprite s, int x, int y, int w, int h, float alpha) {
        if (alpha <= 0.002f) return;
        if (alpha >= 0.999f) {
            sprite(g, s, x, y, w, h);
            return;
        }
        float[] c = RenderSystem.getShaderColor();
        float r = c[0], gr = c[1], b = c[2], a = c[3];
        g.setColor(r, gr, b, a * alpha);
        sprite(g, s, x, y, w, h);
        g.setColor(r, gr, b, a);
    }

    /** The u,v,w,h part of the sprite (sprite pixels) drawn 1:1 at x,y. */
    public static void sub(GuiGraphics g, Sprite s, int u, int v, int w, int h, int x, int y) {
        if (w <= 0 || h <= 0) return;
        g.flush();
        g.blitSprite(s.id(), s.w(), s.h(), u, v, x, y, w, h);
    }

    /** One sheet cell 1:1 at an integer position. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int cell, int x, int y) {
        sub(g, sheet.sprite(), sheet.u(cell), sheet.v(cell), sheet.cellW(), sheet.cellH(), x, y);
    }

    /** One sheet cell scaled to size x size at a float position. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int cell, float x, float y, int size) {
        if (size <= 0) return;
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        g.pose().scale(size / (float) sheet.cellW(), size / (float) sheet.cellH(), 1f);
        cell(g, sheet, cell, 0, 0);
        g.pose().popPose();
    }

    /** The whole smooth texture drawn to w x h at x,y. */
    public static void tex(GuiGraphics g, SmoothTex t, float x, float y, float w, float h, float alpha) {
        if (w <= 0f || h <= 0f || alpha <= 0.002f) return;
        quadTex(g, t, x, y, w / t.texW(), h / t.texH(), 0f, 0f, t.texW(), t.texH(), alpha);
    }

    /**
     * The u,v,uw,vh part of the texture (texture pixels) at x,y, scaled by view/tex so it lines
     * up with {@link #tex} at view size.
     */
    public static void texRegion(GuiGraphics g, SmoothTex t, float x, float y, float u, float v, float uw, float vh) {
        if (uw <= 0f || vh <= 0f) return;
        quadTex(g, t, x, y, t.viewW() / (float) t.texW(), t.viewH() / (float) t.texH(), u, v, uw, vh, 1f);
    }

    private static void quadTex(GuiGraphics g, SmoothTex t, float x, float y, float sx, float sy,
                                float u, float v, float uw, float vh, float alpha) {
        float[] c = RenderSystem.getShaderColor();
        float r = c[0], gr = c[1], b = c[2], a = c[3];
        g.flush();
        g.setColor(r, gr, b, a * alpha);
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        g.pose().scale(sx, sy, 1f);
        int w = Math.round(uw), h = Math.round(vh);
        g.blit(t.id(), 0, 0, w, h, u, v, w, h, t.texW(), t.texH());
        g.pose().popPose();
        g.setColor(r, gr, b, a);
    }

    /**
     * A band of the texture between two radii: the texture sits at x,y at its view size, the band
     * is centred on cx,cy. Angles are radians with x = cos, y = sin (clockwise on screen); the
     * sweep may be negative.
     */
    public static void texArc(GuiGraphics g, SmoothTex t, float x, float y, float cx, float cy,
                              float rInner, float rOuter, double start, double sweep) {
        if (sweep == 0 || rOuter <= rInner) return;
        SpriteBatch.flushForImmediate(g);
        int count = Math.max(1, (int) Math.ceil(segments(rOuter) * Math.abs(sweep) / (Math.PI * 2)));
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, t.id());
        RenderSystem.enableBlend();
        Matrix4f pose = g.pose().last().pose();
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        for (int i = 0; i < count; i++) {
            double a0 = start + sweep * i / count, a1 = start + sweep * (i + 1) / count;
            texVertex(buf, pose, t, x, y, cx + (float) Math.cos(a0) * rOuter, cy + (float) Math.sin(a0) * rOuter);
            texVertex(buf, pose, t, x, y, cx + (float) Math.cos(a0) * rInner, cy + (float) Math.sin(a0) * rInner);
            texVertex(buf, pose, t, x, y, cx + (float) Math.cos(a1) * rInner, cy + (float) Math.sin(a1) * rInner);
            texVertex(buf, pose, t, x, y, cx + (float) Math.cos(a1) * rOuter, cy + (float) Math.sin(a1) * rOuter);
        }
        BufferUploader.drawWithShader(buf.buildOrThrow());
        RenderSystem.disableBlend();
    }

    private static void texVertex(BufferBuilder buf, Matrix4f pose, SmoothTex t, float x, float y, float px, float py) {
        buf.addVertex(pose, px, py, 0f).setUv((px - x) / t.viewW(), (py - y) / t.viewH());
    }

    /** The whole texW x texH texture scaled to w x h. */
    public static void texture(GuiGraphics g, ResourceLocation id, int x, int y, int w, int h, int texW, int texH) {
        texture(g, id, x, y, w, h, texW, texH, 0xFFFFFFFF);
    }

    /** As above, multiplied by an ARGB tint (-1 = plain). */
    public static void texture(GuiGraphics g, ResourceLocation id, int x, int y, int w, int h, int texW, int texH, int tint) {
        if (w <= 0 || h <= 0 || (tint >>> 24) == 0) return;
        float[] c = RenderSystem.getShaderColor();
        float r = c[0], gr = c[1], b = c[2], a = c[3];
        g.flush();
        g.setColor(r * (tint >> 16 & 255) / 255f, gr * (tint >> 8 & 255) / 255f, b * (tint & 255) / 255f,
                a * (tint >>> 24) / 255f);
        g.blit(id, x, y, w, h, 0f, 0f, texW, texH, texW, texH);
        g.setColor(r, gr, b, a);
    }

    /** Whether the texture resource exists; remembered until {@link #clearTextureCache}. */
    public static boolean textureExists(ResourceLocation id) {
        return TEXTURES.computeIfAbsent(id, k -> Minecraft.getInstance().getResourceManager().getResource(k).isPresent());
    }

    /** Also drops the text measures: a reload can change the fonts' glyphs. */
    public static void clearTextureCache() {
        TEXTURES.clear();
        TextCache.invalidateAll();
    }

    // ---- Clipping ----------------------------------------------------------------------------

    public static void clip(GuiGraphics g, Rect r) {
        clip(g, r.x(), r.y(), r.right(), r.bottom());
    }

    /** Scissors to the corners, widened to whole GUI units; pair with {@link #unclip}. */
    public static void clip(GuiGraphics g, float x0, float y0, float x1, float y1) {
        g.enableScissor((int) Math.floor(x0), (int) Math.floor(y0), (int) Math.ceil(x1), (int) Math.ceil(y1));
    }

    public static void unclip(GuiGraphics g) {
        g.disableScissor();
    }

    // ---- Fills and lines ---------------------------------------------------------------------

    public static void fill(GuiGraphics g, Rect r, int color) {
        fill(g, r.x(), r.y(), r.right(), r.bottom(), color);
    }

    public static void fill(GuiGraphics g, float x0, float y0, float x1, float y1, int color) {
        GuiShapes.rect(g, x0, y0, x1, y1, color);
        flushUnbatched(g);
    }

    /** A border of the given thickness inside x,y,w,h; corners are painted once. */
    public static void outline(GuiGraphics g, float x, float y, float w, float h, float t, int color) {
        GuiShapes.rect(g, x, y, x + w, y + t, color);
        GuiShapes.rect(g, x, y + h - t, x + w, y + h, color);
        GuiShapes.rect(g, x, y + t, x + t, y + h - t, color);
        GuiShapes.rect(g, x + w - t, y + t, x + w, y + h - t, color);
        flushUnbatched(g);
    }

    public static void hline(GuiGraphics g, float x, float y, float w, float t, int color) {
        fill(g, x, y, x + w, y + t, color);
    }

    public static void vline(GuiGraphics g, float x, float y, float h, float t, int color) {
        fill(g, x, y, x + t, y + h, color);
    }

    public static void hGradient(GuiGraphics g, float x0, float y0, float x1, float y1, int left, int right) {
        if (x1 <= x0 || y1 <= y0) return;
        Matrix4f pose = g.pose().last().pose();
        VertexConsumer v = GuiShapes.buffer(g);
        v.addVertex(pose, x0, y0, 0f).setColor(left);
        v.addVertex(pose, x0, y1, 0f).setColor(left);
        v.addVertex(pose, x1, y1, 0f).setColor(right);
        v.addVertex(pose, x1, y0, 0f).setColor(right);
        flushUnbatched(g);
    }

    public static void vGradient(GuiGraphics g, float x0, float y0, float x1, float y1, int top, int bottom) {
        GuiShapes.vGradient(g, x0, y0, x1, y1, top, bottom);
        flushUnbatched(g);
    }

    /** An anti-aliased stroke, drawn now (outside a batch). */
    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int color) {
        GuiShapes.lineAA(g, x0, y0, x1, y1, width, color);
        flushUnbatched(g);
    }

    /** An anti-aliased stroke left queued; end a run of these with {@link #endGeom}. */
    public static void lineGeom(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int color) {
        GuiShapes.lineAA(g, x0, y0, x1, y1, width, color);
    }

    /** Draws the queued geometry. */
    public static void endGeom(GuiGraphics g) {
        flushUnbatched(g);
    }

    /**
     * A cooldown wedge over a box, queued: from 12 o'clock clockwise through {@code fraction} of
     * a turn, cut by the box edges.
     */
    public static void squareFanGeom(GuiGraphics g, float x, float y, float w, float h, float fraction, int color) {
        if (fraction <= 0f || w <= 0f || h <= 0f) return;
        float cx = x + w / 2f, cy = y + h / 2f;
        double end = Math.min(1f, fraction) * Math.PI * 2, c = Math.atan2(w, h);
        // Between these angles the ray stays on one edge, so each piece is one exact triangle.
        double[] keys = {0, c, Math.PI - c, Math.PI + c, Math.PI * 2 - c, Math.PI * 2};
        Matrix4f pose = g.pose().last().pose();
        VertexConsumer v = GuiShapes.buffer(g);
        for (int i = 0; i + 1 < keys.length && keys[i] < end; i++) {
            float[] p0 = rayToRect(cx, cy, w / 2f, h / 2f, keys[i]);
            float[] p1 = rayToRect(cx, cy, w / 2f, h / 2f, Math.min(end, keys[i + 1]));
            v.addVertex(pose, cx, cy, 0f).setColor(color);
            v.addVertex(pose, p1[0], p1[1], 0f).setColor(color);
            v.addVertex(pose, p0[0], p0[1], 0f).setColor(color);
            v.addVertex(pose, cx, cy, 0f).setColor(color);
        }
    }

    /** Where a ray from the centre at {@code angle} (0 = up, clockwise) leaves the box. */
    public static float[] rayToRect(float cx, float cy, float halfW, float halfH, double angle) {
        double dx = Math.sin(angle), dy = -Math.cos(angle);
        double t = Math.min(Math.abs(dx) < 1e-9 ? Double.MAX_VALUE : halfW / Math.abs(dx),
                Math.abs(dy) < 1e-9 ? Double.MAX_VALUE : halfH / Math.abs(dy));
        return new float[]{(float) (cx + dx * t), (float) (cy + dy * t)};
    }

    /** Diagonal hatching clipped to the box: strokes {@code spacing} apart. */
    public static void hatch(GuiGraphics g, float x, float y, float w, float h, float spacing, float thickness, int color) {
        if (spacing <= 0f || w <= 0f || h <= 0f) return;
        // Each stroke runs down-left from (x + k, y); t is how far down it has gone.
        for (float k = spacing / 2f; k < w + h; k += spacing) {
            float t0 = Math.max(0f, k - w), t1 = Math.min(h, k);
            if (t1 > t0) GuiShapes.lineAA(g, x + k - t0, y + t0, x + k - t1, y + t1, thickness, color);
        }
        flushUnbatched(g);
    }

    /**
     * A dashed border marching clockwise round the box: dashes of {@code dash} with gaps of
     * {@code gap}, shifted by {@code phase} (0..1) of one dash period.
     */
    public static void dashedRect(GuiGraphics g, float x, float y, float w, float h, float t,
                                  float dash, float gap, float phase, int color) {
        float period = dash + gap, perimeter = 2 * (w + h);
        if (period <= 0f || dash <= 0f) return;
        for (float s = phase * period - period; s < perimeter; s += period) {
            float a = Math.max(0f, s), b = Math.min(perimeter, s + dash);
            if (b > a) perimeterSpan(g, x, y, w, h, t, a, b, color);
        }
        flushUnbatched(g);
    }

    private static void perimeterSpan(GuiGraphics g, float x, float y, float w, float h, float t, float a, float b, int c) {
        // Sides in order: top (left to right), right (down), bottom (right to left), left (up).
        float[] starts = {0, w, w + h, 2 * w + h, 2 * (w + h)};
        for (int side = 0; side < 4; side++) {
            float s0 = Math.max(a, starts[side]) - starts[side], s1 = Math.min(b, starts[side + 1]) - starts[side];
            if (s1 <= s0) continue;
            switch (side) {
                case 0 -> GuiShapes.rect(g, x + s0, y, x + s1, y + t, c);
                case 1 -> GuiShapes.rect(g, x + w - t, y + s0, x + w, y + s1, c);
                case 2 -> GuiShapes.rect(g, x + w - s1, y + h - t, x + w - s0, y + h, c);
                default -> GuiShapes.rect(g, x, y + h - s1, x + t, y + h - s0, c);
            }
        }
    }

    // ---- Round shapes ------------------------------------------------------------------------

    public static void disc(GuiGraphics g, float cx, float cy, float r, int color) {
        GuiShapes.disc(g, cx, cy, r, color);
        flushUnbatched(g);
    }

    public static void ring(GuiGraphics g, float cx, float cy, float rInner, float rOuter, int color) {
        arc(g, cx, cy, rInner, rOuter, 0, Math.PI * 2, color);
    }

    /** Angles in radians, clockwise from 12 o'clock. */
    public static void arc(GuiGraphics g, float cx, float cy, float rInner, float rOuter, double start, double end, int color) {
        GuiShapes.arc(g, cx, cy, rInner, rOuter, start, end, segments(rOuter), color);
        flushUnbatched(g);
    }

    /** An arc shaded across its width: {@code deep} at the inner edge, {@code top} at the outer. */
    public static void annulus(GuiGraphics g, float cx, float cy, float rInner, float rOuter,
                               double start, double end, int deep, int top) {
        if (end <= start || rOuter <= rInner) return;
        int count = Math.max(1, (int) Math.ceil(segments(rOuter) * (end - start) / (Math.PI * 2)));
        Matrix4f pose = g.pose().last().pose();
        VertexConsumer v = GuiShapes.buffer(g);
        for (int i = 0; i < count; i++) {
            double a0 = start + (end - start) * i / count, a1 = start + (end - start) * (i + 1) / count;
            float s0 = (float) Math.sin(a0), c0 = (float) -Math.cos(a0), s1 = (float) Math.sin(a1), c1 = (float) -Math.cos(a1);
            v.addVertex(pose, cx + s0 * rOuter, cy + c0 * rOuter, 0f).setColor(top);
            v.addVertex(pose, cx + s0 * rInner, cy + c0 * rInner, 0f).setColor(deep);
            v.addVertex(pose, cx + s1 * rInner, cy + c1 * rInner, 0f).setColor(deep);
            v.addVertex(pose, cx + s1 * rOuter, cy + c1 * rOuter, 0f).setColor(top);
        }
        flushUnbatched(g);
    }

    /** An ellipse outline of the given thickness centred on the radii rx, ry. */
    public static void ellipseRing(GuiGraphics g, float cx, float cy, float rx, float ry, float thickness, int color) {
        float half = thickness / 2f;
        int count = segments(Math.max(rx, ry));
        Matrix4f pose = g.pose().last().pose();
        VertexConsumer v = GuiShapes.buffer(g);
        for (int i = 0; i < count; i++) {
            double a0 = Math.PI * 2 * i / count, a1 = Math.PI * 2 * (i + 1) / count;
            float s0 = (float) Math.sin(a0), c0 = (float) -Math.cos(a0), s1 = (float) Math.sin(a1), c1 = (float) -Math.cos(a1);
            v.addVertex(pose, cx + s0 * (rx + half), cy + c0 * (ry + half), 0f).setColor(color);
            v.addVertex(pose, cx + s0 * (rx - half), cy + c0 * (ry - half), 0f).setColor(color);
            v.addVertex(pose, cx + s1 * (rx - half), cy + c1 * (ry - half), 0f).setColor(color);
            v.addVertex(pose, cx + s1 * (rx + half), cy + c1 * (ry + half), 0f).setColor(color);
        }
        flushUnbatched(g);
    }

    // ---- Lacquer and gold --------------------------------------------------------------------

    /**
     * A gold moulding: lit from the left across a vertical bar ({@code vertical} true), or from
     * the top across a frame, with a darker rim.
     */
    public static void molded(GuiGraphics g, float x, float y, float w, float h, boolean vertical) {
        if (vertical) hGradient(g, x, y, x + w, y + h, 0xFFF3D58A, 0xFF8A6A2A);
        else vGradient(g, x, y, x + w, y + h, 0xFFE5BE5E, 0xFF6E5A34);
        if (!vertical) outline(g, x, y, w, h, 0.5f, 0xFF3A2A10);
    }

    /** The lacquer sheen over a well: a soft white fade down its top half. */
    public static void lacHi(GuiGraphics g, float x, float y, float w, float h, float alpha) {
        vGradient(g, x, y, x + w, y + h / 2f, Palette.alpha(0x40FFFFFF, alpha), 0x00FFFFFF);
    }

    /** The dark lacquer body of a panel, opaque under high contrast. */
    public static void lacPanel(GuiGraphics g, float x, float y, float w, float h) {
        float a = Ui.highContrast() ? 1f : 0.94f;
        vGradient(g, x, y, x + w, y + h, Palette.alpha(0xFF141A3A, a), Palette.alpha(0xFF070A1C, a));
        lacHi(g, x, y, w, h, 0.5f);
    }

    /** A gold plate or trunk line, lighter along its top. */
    public static void goldPlate(GuiGraphics g, float x, float y, float w, float h) {
        vGradient(g, x, y, x + w, y + h, 0xFFF3D58A, 0xFF9C7A2E);
    }
}
