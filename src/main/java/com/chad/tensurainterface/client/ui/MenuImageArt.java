package com.chad.tensurainterface.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** The painted menu art: the frontend backdrop, the astrolabe ring and the button frames. */
public final class MenuImageArt {
    private MenuImageArt() {
    }

    /** The backdrop art covering the screen (scaled to cover, centred). */
    public static void background(GuiGraphics g, int w, int h, float alpha) {
        SmoothTex art = Sprites.Smooth.MENU_BACKDROP;
        float scale = Math.max(w / (float) art.viewW(), h / (float) art.viewH());
        float aw = art.viewW() * scale, ah = art.viewH() * scale;
        Draw.tex(g, art, (w - aw) / 2f, (h - ah) / 2f, aw, ah, alpha);
    }

    /** The backdrop revealed through a box growing from the centre with the eased progress. */
    public static void backgroundFromCentre(GuiGraphics g, int w, int h, float alpha, float progress) {
        if (progress >= 1f) {
            background(g, w, h, alpha);
            return;
        }
        float p = Motion.out(progress);
        if (p <= 0f) return;
        Draw.clip(g, w / 2f * (1 - p), h / 2f * (1 - p), w / 2f * (1 + p), h / 2f * (1 + p));
        background(g, w, h, alpha);
        Draw.unclip(g);
    }

    /**
     * The astrolabe ring art at the ring part's scale and alpha, no taller than the screen;
     * false when the part is hidden or the art is missing, so the caller draws its own rings.
     */
    public static boolean astrolabePiece(GuiGraphics g, float cx, float cy, float radius, int screenHeight,
                                         MenuPieceEntry.Part ring) {
        SmoothTex art = Sprites.Smooth.ASTROLABE;
        if (ring.scale() <= 0.002f || ring.alpha() <= 0.002f || !Draw.textureExists(art.id())) return false;
        float size = Math.min(screenHeight, radius * 2.3f) * ring.scale();
        Draw.tex(g, art, cx - size / 2f, cy - size / 2f, size, size, ring.alpha());
        return true;
    }

    /**
     * The frame over a button face: the lit frame fades in with hover; pressed or focused adds
     * an inner gold line; inactive buttons get a dimmed frame.
     */
    public static void buttonFrame(GuiGraphics g, int x, int y, int w, int h, boolean active, float hover,
                                   boolean pressedOrFocused, float alpha) {
        float base = active ? alpha : alpha * 0.5f;
        Draw.sprite(g, Sprites.Menu.BUTTON_FRAME, x, y, w, h, active ? base * (1f - hover) : base);
        if (active && hover > 0f) Draw.sprite(g, Sprites.Menu.BUTTON_FRAME_LIT, x, y, w, h, alpha * hover);
        if (active && pressedOrFocused) Draw.outline(g, x + 1, y + 1, w - 2, h - 2, Ui.px(), Palette.alpha(0xCCE5BE5E, alpha));
    }
}
