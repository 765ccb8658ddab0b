package com.chad.tensurainterface.client.title;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Maps the artwork's pixel coordinates onto the active GUI viewport, scaling each axis
 * independently so the artwork fills the screen.
 */
public record TitleLayout(float scaleX, float scaleY) {
    public static final int ART_W = 1672, ART_H = 941;
    public static final int BUTTON_X = 152, BUTTON_W = 434, BUTTON_H = 72, BUTTON_COUNT = 6;

    public static TitleLayout fill(int screenW, int screenH) {
        if (screenW <= 0 || screenH <= 0) {
            throw new IllegalArgumentException("Title viewport must have a positive size");
        }
        // Each axis scales on its own. For example, an 836x470 screen gives scaleX 0.5 and scaleY
        // about 0.4995.
        return new TitleLayout(screenW / (float) ART_W, screenH / (float) ART_H);
    }

    public static int buttonY(int row) {
        if (row < 0 || row >= BUTTON_COUNT) {
            throw new IllegalArgumentException("Unknown title button: " + row);
        }
        // Rows sit 82 art pixels apart, from 352 for row 0 to 762 for row 5. With a height of 72
        // that leaves a 10-pixel gap.
        return 352 + row * 82;
    }

    public float x(int artX) { return artX * scaleX; }
    public float y(int artY) { return artY * scaleY; }

    /** The button's hit box in screen pixels, with edges rounded to whole pixels. */
    public Rect button(int row) {
        int left = Math.round(x(BUTTON_X));
        int top = Math.round(y(buttonY(row)));
        int right = Math.round(x(BUTTON_X + BUTTON_W));
        int bottom = Math.round(y(buttonY(row) + BUTTON_H));
        // Edges are rounded rather than sizes, so neighbouring rows never overlap. Heights may
        // differ by a pixel.
        return new Rect(left, top, right - left, bottom - top);
    }
}
