/*
 * Lays out every element rectangle of the tree screen for one tier and one screen width and
 * height, so drawing and hit-testing can share the same geometry. GRAND and REGULAR stretch with
 * the screen: the info panel and its two buttons are pinned to the right edge, the canvas and
 * strip take the remaining width, and heights follow the screen height. COMPACT and every other
 * tier use fixed sizes offset from the tier's own canvas origin, and only those two set small to
 * true.
 */
package com.chad.tensurainterface.client.rebirth.tree;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.rebirth.layout.Tier;

/**
 * Every element rectangle on the tree canvas for one tier.
 */
public record TreeRects(
        Tier tier,
        Rect back,
        int titleX, int titleY, int titleSize, boolean ofLine,

        Rect canvas,
        Rect strip,

        Rect panel,
        Rect body,

        Rect track,
        Rect evolve,

        boolean drawer,

        boolean small
) {

    /**
     * Worked GRAND case with w = 800: canvasW = 512, so the canvas spans x 12 to 524, the panel
     * starts at 532 and ends at 788, leaving an 8 pixel gap and a 12 pixel right margin.
     */
    public static TreeRects of(Tier t, int w, int h) {
        return switch (t) {
            case GRAND -> {
                // Clamped at zero so a screen narrower than 288 gives an empty canvas rather than
                // a negative width.
                int canvasW = Math.max(0, w - 288);
                yield new TreeRects(t,
                        new Rect(12, 10, 72, 18), 116, 16, 14, true,
                        new Rect(12, 40, canvasW, Math.max(0, h - 70)),
                        new Rect(12, h - 24, canvasW, 12),
                        new Rect(w - 268, 40, 256, Math.max(0, h - 52)),
                        new Rect(w - 268, 40, 256, Math.max(0, h - 82)),
                        new Rect(w - 262, h - 36, 119, 20),
                        new Rect(w - 137, h - 36, 119, 20),
                        false,
                        false);
            }
            case REGULAR -> {
                // Worked REGULAR case with w = 600: canvasW = 386, so the canvas ends at 392 and
                // the 196-wide panel runs from 398 to 594, a 6 pixel margin on each side.
                int canvasW = Math.max(0, w - 214);
                yield new TreeRects(t,
                        new Rect(6, 5, 54, 14), 88, 12, 10, true,
                        new Rect(6, 24, canvasW, Math.max(0, h - 46)),
                        new Rect(6, h - 18, canvasW, 12),
                        new Rect(w - 202, 24, 196, Math.max(0, h - 30)),
                        new Rect(w - 202, 24, 196, Math.max(0, h - 56)),
                        new Rect(w - 196, h - 28, 89, 18),
                        new Rect(w - 101, h - 28, 89, 18),
                        false,
                        false);
            }
            case COMPACT -> {
                // Fixed-size layout anchored at the tier's canvas origin.
                int x = t.canvasX(w);
                int y = t.canvasY(h);
                // The body stops 18 pixels above the panel bottom (y + 244) so the two buttons at
                // y + 246, 14 tall, fit inside the panel.
                yield new TreeRects(t,
                        new Rect(x, y, 44, 12), x + 48, y + 2, 8, false,
                        new Rect(x, y + 14, 320, 232),
                        new Rect(x, y + 250, 320, 12),
                        new Rect(x + 324, y + 14, 148, 248),
                        new Rect(x + 324, y + 14, 148, 230),
                        new Rect(x + 327, y + 246, 69, 14),
                        new Rect(x + 400, y + 246, 69, 14),
                        false,
                        true);
            }
            // Any tier not matched above ends up here and is stored as SURVIVAL whatever t was,
            // with an empty strip and the drawer flag set.
            default -> {
                // Survival: no strip, the panel sits below the canvas and opens as a drawer.
                int x = t.canvasX(w);
                int y = t.canvasY(h);
                yield new TreeRects(Tier.SURVIVAL,
                        new Rect(x, y, 40, 12), x + 44, y + 2, 8, false,
                        new Rect(x, y + 14, 316, 150),
                        Rect.EMPTY,
                        new Rect(x, y + 168, 316, 68),
                        new Rect(x, y + 168, 250, 68),
                        new Rect(x + 254, y + 172, 60, 14),
                        new Rect(x + 254, y + 190, 60, 14),
                        true,
                        true);
            }
        };
    }
}
