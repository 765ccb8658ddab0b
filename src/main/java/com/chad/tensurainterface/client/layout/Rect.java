package com.chad.tensurainterface.client.layout;

/**
 * An integer screen rectangle in GUI units. {@link #EMPTY} marks an element a layout does not
 * have; hit tests are half-open, like {@code mx >= x && mx < x + w}.
 */
public record Rect(int x, int y, int w, int h) {
    public static final Rect EMPTY = new Rect(0, 0, 0, 0);

    public int right() {
        return x + w;
    }

    public int bottom() {
        return y + h;
    }

    public int centerX() {
        return x + w / 2;
    }

    public int centerY() {
        return y + h / 2;
    }

    /** True for {@link #EMPTY} and for any rect without area. */
    public boolean isEmpty() {
        return w <= 0 || h <= 0;
    }

    public boolean contains(double px, double py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Shrunk by {@code d} on every side: a 22 px socket inset by 3 is a 16 px well. */
    public Rect inset(int d) {
        return new Rect(x + d, y + d, w - 2 * d, h - 2 * d);
    }

    public Rect offset(int dx, int dy) {
        return new Rect(x + dx, y + dy, w, h);
    }
}
