// Stand-in for Minecraft's BufferUploader: fills a mesh's quads and triangles into RenderSystem's current image,
// in their vertex colour (times the shader colour), textured from the shader texture when the format has UVs.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;

public class BufferUploader {
    private static final int PLACEHOLDER = 0xFF808080;

    /**
     * Pixels are filled straight into the current target image without running a shader program.
     * Only the shader colour is used, and no matrix applies, so positions count as screen units
     * times the target scale.
     */
    public static void drawWithShader(MeshData mesh) {
        draw(mesh);
        mesh.close();
    }

    static void draw(MeshData mesh) {
        BufferedImage target = RenderSystem.getTarget();
        if (target == null) return;
        BufferedImage texture = mesh.format.hasUv() ? RenderSystem.getShaderImage(0) : null;
        int n = mesh.mode.primitiveLength;
        for (int p = 0; p + n <= mesh.count; p += n) {
            triangle(target, texture, mesh, p, p + 1, p + 2);
            if (n == 4) triangle(target, texture, mesh, p, p + 2, p + 3);
        }
    }

    private static void triangle(BufferedImage target, BufferedImage texture, MeshData m, int a, int b, int c) {
        float s = RenderSystem.getTargetScale();
        float ax = m.pos[a * 2] * s, ay = m.pos[a * 2 + 1] * s, bx = m.pos[b * 2] * s, by = m.pos[b * 2 + 1] * s;
        float cx = m.pos[c * 2] * s, cy = m.pos[c * 2 + 1] * s;
        float area = (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
        if (area == 0 || Float.isNaN(area)) return;
        if (area < 0) { // one winding for all, so a shared edge counts for exactly one triangle
            int t = b; b = c; c = t;
            float tx = bx, ty = by; bx = cx; by = cy; cx = tx; cy = ty;
            area = -area;
        }
        int[] clip = RenderSystem.getScissor();
        int x0 = Math.max(clip == null ? 0 : clip[0], (int) Math.floor(Math.min(ax, Math.min(bx, cx))));
        int y0 = Math.max(clip == null ? 0 : clip[1], (int) Math.floor(Math.min(ay, Math.min(by, cy))));
        int x1 = Math.min(clip == null ? target.getWidth() : Math.min(clip[2], target.getWidth()), (int) Math.ceil(Math.max(ax, Math.max(bx, cx))));
        int y1 = Math.min(clip == null ? target.getHeight() : Math.min(clip[3], target.getHeight()), (int) Math.ceil(Math.max(ay, Math.max(by, cy))));
        float[] shade = RenderSystem.getShaderColor(), col = new float[4];
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                float px = x + 0.5f, py = y + 0.5f;
                float wa = edge(bx, by, cx, cy, px, py), wb = edge(cx, cy, ax, ay, px, py), wc = edge(ax, ay, bx, by, px, py);
                if (!inside(wa, bx, by, cx, cy) || !inside(wb, cx, cy, ax, ay) || !inside(wc, ax, ay, bx, by)) continue;
                wa /= area;
                wb /= area;
                wc /= area;
                for (int i = 0; i < 4; i++) {
                    int sh = 24 - i * 8; // alpha, red, green, blue
                    col[i] = ((m.color[a] >>> sh & 255) * wa + (m.color[b] >>> sh & 255) * wb + (m.color[c] >>> sh & 255) * wc) / 255f;
                }
                if (m.format.hasUv()) {
                    int texel = PLACEHOLDER;
                    if (texture != null) {
                        float u = m.uv[a * 2] * wa + m.uv[b * 2] * wb + m.uv[c * 2] * wc;
                        float v = m.uv[a * 2 + 1] * wa + m.uv[b * 2 + 1] * wb + m.uv[c * 2 + 1] * wc;
                        int tw = texture.getWidth(), th = texture.getHeight();
                        // Takes the nearest texel and wraps on both axes, whatever filter or clamp
                        // mode the texture has.
                        texel = texture.getRGB(Math.floorMod((int) Math.floor(u * tw), tw), Math.floorMod((int) Math.floor(v * th), th));
                    }
                    for (int i = 0; i < 4; i++) col[i] *= (texel >>> (24 - i * 8) & 255) / 255f;
                }
                // Always blends source-over, even where Minecraft's blend state is off or set to
                // another function.
                blend(target, x, y, col[0] * shade[3], col[1] * shade[0], col[2] * shade[1], col[3] * shade[2]);
            }
        }
    }

    private static float edge(float x0, float y0, float x1, float y1, float px, float py) {
        return (x1 - x0) * (py - y0) - (y1 - y0) * (px - x0);
    }

    // Top-left rule: a pixel centre exactly on an edge belongs to one side only.
    private static boolean inside(float w, float x0, float y0, float x1, float y1) {
        return w > 0 || w == 0 && (y1 < y0 || y1 == y0 && x1 > x0);
    }

    // Source-over onto a non-premultiplied ARGB pixel.
    private static void blend(BufferedImage target, int x, int y, float a, float r, float g, float b) {
        if (a <= 0) return;
        a = Math.min(1, a);
        int dst = target.getRGB(x, y);
        float da = (dst >>> 24) / 255f * (1 - a), oa = a + da;
        int or = Math.round((Math.min(1, r) * a + (dst >> 16 & 255) / 255f * da) / oa * 255);
        int og = Math.round((Math.min(1, g) * a + (dst >> 8 & 255) / 255f * da) / oa * 255);
        int ob = Math.round((Math.min(1, b) * a + (dst & 255) / 255f * da) / oa * 255);
        target.setRGB(x, y, Math.round(oa * 255) << 24 | Math.min(255, or) << 16 | Math.min(255, og) << 8 | Math.min(255, ob));
    }
}
