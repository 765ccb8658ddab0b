package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Maps a tab's design coordinates onto the screen. Each size mode has its own design canvas,
 * the panel of that layout variant, so a tab lays itself out in panel coordinates and the frame
 * adds the panel origin. The mode is read back from the body rect the tab is given.
 */
public final class TabFrame {
    private final MenuLayout.Variant mode;
    private final Rect area;
    private final int wx, wy, tall;

    private TabFrame(MenuLayout.Variant mode, Rect area, int wx, int wy, int tall) {
        this.mode = mode;
        this.area = area;
        this.wx = wx;
        this.wy = wy;
        this.tall = tall;
    }

    /** The frame for a tab body, {@code layout.content()}. */
    public static TabFrame of(Rect body) {
        Rect regular = MenuLayoutProvider.content(MenuLayout.Variant.REGULAR);
        MenuLayout.Variant v = body.w() >= regular.w() ? MenuLayout.Variant.REGULAR
                : body.w() >= MenuLayoutProvider.content(MenuLayout.Variant.COMPACT).w() ? MenuLayout.Variant.COMPACT
                : MenuLayout.Variant.SURVIVAL;
        // A full body taller than the regular one is the TALL variant; the surplus is its extra height.
        int tall = v == MenuLayout.Variant.REGULAR ? Math.max(0, body.h() - regular.h()) : 0;
        if (tall > 0) v = MenuLayout.Variant.TALL;
        Rect c = MenuLayoutProvider.content(v);
        return new TabFrame(v, body, body.x() - c.x(), body.y() - c.y(), tall);
    }

    public MenuLayout.Variant mode() {
        return mode;
    }

    /** REGULAR or TALL. */
    public boolean regular() {
        return mode.full();
    }

    public boolean compact() {
        return mode == MenuLayout.Variant.COMPACT;
    }

    public boolean survival() {
        return mode == MenuLayout.Variant.SURVIVAL;
    }

    /** Extra height of the TALL variant, 0 otherwise. */
    public int tall() {
        return tall;
    }

    public int x(int x) {
        return wx + x;
    }

    public int y(int y) {
        return wy + y;
    }

    public float x(float x) {
        return wx + x;
    }

    public float y(float y) {
        return wy + y;
    }

    /** A design rect on screen. */
    public Rect r(int x, int y, int w, int h) {
        return new Rect(wx + x, wy + y, w, h);
    }

    /** Screen x of the design canvas origin. */
    public int wx() {
        return wx;
    }

    public int wy() {
        return wy;
    }

    /** The whole tab body. */
    public Rect area() {
        return area;
    }
}
