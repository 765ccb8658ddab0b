package com.chad.tensurainterface.client.rebirth.art;

import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The astral icons, drawn from one shared 1254² texture. */
public final class AstralIcons {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "tensura_interface", "textures/gui/rebirth/astral_icons.png");
    // Per-icon content bounds (u, v, width, height) in the 1254² master.
    private static final int[][] BOUNDS = {
            {35, 116, 571, 423}, {681, 95, 519, 510}, {59, 630, 547, 566}, {711, 691, 462, 505}};

    private AstralIcons() {
    }

    /** Aspect fit into {@code size} px, centered, blended at {@code alpha}. */
    public static void draw(GuiGraphics g, int index, float x, float y, int size, float alpha) {
        // Out-of-range indices clamp to the nearest icon, so -1 draws icon 0 and 7 draws icon 3.
        int[] b = BOUNDS[Math.max(0, Math.min(3, index))];
        // Scaling by the longer side fits the icon inside size. For example, icon 0 (571×423) at
        // size 32 draws 32×24, placed 4 px down.
        float s = (float) size / Math.max(b[2], b[3]);
        int dw = Math.max(1, Math.round(b[2] * s));
        int dh = Math.max(1, Math.round(b[3] * s));
        // Queued SpriteBatch draws are flushed before this immediate blit.
        SpriteBatch.flushForImmediate(g);
        RenderSystem.enableBlend();
        g.setColor(1f, 1f, 1f, alpha);
        g.blit(TEXTURE, Math.round(x + (size - dw) / 2f), Math.round(y + (size - dh) / 2f),
                dw, dh, b[0], b[1], b[2], b[3], 1254, 1254);
        // setColor persists into later draws, so the colour goes back to opaque white.
        g.setColor(1f, 1f, 1f, 1f);
    }
}
