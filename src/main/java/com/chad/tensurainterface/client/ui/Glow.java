package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/** Soft radial glows: the colour at the centre fading to nothing at the radius. */
public enum Glow {
    AZURE(0xFF6FD8FF), RED(0xFFFF4A3C), GOLD(0xFFFFD27A), CYAN(0xFF8FF3FF), VIOLET(0xFFC9A8FF);

    private final int rgb;

    Glow(int rgb) {
        this.rgb = rgb;
    }

    public static Glow forGem(Gem gem) {
        return gem.glow;
    }

    public void draw(GuiGraphics g, float cx, float cy, float radius, float alpha) {
        if (radius <= 0f || alpha <= 0.002f) return;
        int centre = GuiShapes.alpha(rgb, alpha), rim = rgb & 0x00FFFFFF;
        // A fan of quads, each collapsed to a triangle by repeating the centre; colour is
        // interpolated from the centre to the transparent rim.
        int segments = Math.max(16, Math.min(64, Math.round(radius * 3f)));
        Matrix4f pose = g.pose().last().pose();
        VertexConsumer v = GuiShapes.buffer(g);
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2 * i / segments, a1 = Math.PI * 2 * (i + 1) / segments;
            v.addVertex(pose, cx, cy, 0f).setColor(centre);
            v.addVertex(pose, cx + (float) Math.sin(a1) * radius, cy - (float) Math.cos(a1) * radius, 0f).setColor(rim);
            v.addVertex(pose, cx + (float) Math.sin(a0) * radius, cy - (float) Math.cos(a0) * radius, 0f).setColor(rim);
            v.addVertex(pose, cx, cy, 0f).setColor(centre);
        }
        Draw.flushUnbatched(g);
    }
}
