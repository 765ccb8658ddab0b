/*
 * Holds the two title textures at the art's native size and draws each stretched over the whole
 * layout. scene tries the shader animation first and draws the static texture only when that
 * returns false. idleSingleplayer draws the idle texture at the same full size, clipped to one
 * rectangle, so its pixels line up with the scene.
 */
package com.chad.tensurainterface.client.title;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.SmoothTex;

import net.minecraft.client.gui.GuiGraphics;

/** The painted title artwork: the full scene and the idle overlay behind the singleplayer button. */
final class TitleArtwork {
    private static final SmoothTex SCENE = texture("title_scene.png");
    private static final SmoothTex IDLE = texture("title_scene_idle.png");

    private TitleArtwork() {
    }

    private static SmoothTex texture(String name) {
        return new SmoothTex("textures/gui/title/" + name, TitleLayout.ART_W, TitleLayout.ART_H,
            TitleLayout.ART_W, TitleLayout.ART_H);
    }

    static void scene(GuiGraphics graphics, TitleLayout layout) {
        if (!TitleAnimation.draw(graphics, SCENE, layout)) {
            Draw.tex(graphics, SCENE, 0, 0, layout.x(TitleLayout.ART_W),
                layout.y(TitleLayout.ART_H), 1);
        }
    }

    static void idleSingleplayer(GuiGraphics graphics, TitleLayout layout) {
        // The art rectangle from x 110 to 620 and y 322 to 436 encloses row 0's button box, which
        // TitleLayout puts at x 152 to 586 and y 352 to 424.
        region(graphics, IDLE, layout, 110, 322, 510, 114);
    }

    private static void region(GuiGraphics graphics, SmoothTex texture, TitleLayout layout,
                               int x, int y, int width, int height) {
        Draw.clip(graphics, Math.round(layout.x(x)), Math.round(layout.y(y)),
            Math.round(layout.x(x + width)), Math.round(layout.y(y + height)));
        Draw.tex(graphics, texture, 0, 0, layout.x(TitleLayout.ART_W),
            layout.y(TitleLayout.ART_H), 1);
        // The clip is released so later drawing is not confined to this region.
        Draw.unclip(graphics);
    }
}
