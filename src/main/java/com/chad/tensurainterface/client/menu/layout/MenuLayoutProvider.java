package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.LayoutProvider;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.layout.SizeClass;

/**
 * Picks the codex variant that fits the GUI-scaled screen and places its window: REGULAR
 * (520×340 with hanging tabs above), TALL (60 px taller), COMPACT (480×262, tab rail inside) and
 * SURVIVAL (320×226, tab and tray rails inside).
 */
public final class MenuLayoutProvider implements LayoutProvider<MenuLayout> {
    public static final MenuLayoutProvider INSTANCE = new MenuLayoutProvider();
    /** Room the full variants need above the panel for the hanging tabs and the portrait. */
    private static final int OVERHANG = 36;
    /** Screen margin kept around the window. */
    private static final int MARGIN = 4;

    /**
     * Where vanilla's inventory screen draws each menu slot (result, crafting, armour, main,
     * hotbar, offhand); the codex places that block inside the tab body.
     */
    private static final int[] VANILLA_X = new int[46], VANILLA_Y = new int[46];

    static {
        VANILLA_X[0] = 154;
        VANILLA_Y[0] = 28;
        for (int i = 0; i < 4; i++) {
            VANILLA_X[1 + i] = 98 + 18 * (i % 2);
            VANILLA_Y[1 + i] = 18 + 18 * (i / 2);
            VANILLA_X[5 + i] = 8;
            VANILLA_Y[5 + i] = 8 + 18 * i;
        }
        for (int i = 0; i < 36; i++) {
            VANILLA_X[9 + i] = 8 + 18 * (i % 9);
            // Rows 0 to 2 are the main inventory; the hotbar row sits 4 px lower.
            VANILLA_Y[9 + i] = i < 27 ? 84 + 18 * (i / 9) : 142;
        }
        VANILLA_X[45] = 77;
        VANILLA_Y[45] = 62;
    }

    private MenuLayoutProvider() {
    }

    /** sc is not used; the variant comes from the size itself. */
    @Override
    public MenuLayout layout(SizeClass sc, int width, int height) {
        return layoutFor(width, height);
    }

    public MenuLayout layoutFor(int width, int height) {
        MenuLayout.Variant v = width >= 520 + 2 * MARGIN
                ? height >= 400 + OVERHANG + 2 * MARGIN ? MenuLayout.Variant.TALL
                : height >= 340 + OVERHANG + 2 * MARGIN ? MenuLayout.Variant.REGULAR : null
                : null;
        if (v == null) {
            v = width >= 480 + 2 * MARGIN && height >= 262 + MARGIN ? MenuLayout.Variant.COMPACT
                    : MenuLayout.Variant.SURVIVAL;
        }
        int pw = size(v)[0], ph = size(v)[1];
        int x0 = Math.max(0, (width - pw) / 2);
        int y0 = v.full() ? Math.max(OVERHANG, (height - ph - OVERHANG) / 2 + OVERHANG) : Math.max(0, (height - ph) / 2);
        return build(v, x0, y0);
    }

    /** The panel size of a variant. */
    private static int[] size(MenuLayout.Variant v) {
        return switch (v) {
            case REGULAR -> new int[] {520, 340};
            case TALL -> new int[] {520, 400};
            case COMPACT -> new int[] {480, 262};
            case SURVIVAL -> new int[] {320, 226};
        };
    }

    /** The tab body of a variant, relative to its panel; this is also each tab's design canvas. */
    static Rect content(MenuLayout.Variant v) {
        return switch (v) {
            case REGULAR -> new Rect(6, 30, 508, 304);
            case TALL -> new Rect(6, 30, 508, 364);
            case COMPACT -> new Rect(30, 20, 444, 238);
            case SURVIVAL -> new Rect(22, 18, 294, 204);
        };
    }

    private static MenuLayout build(MenuLayout.Variant v, int x0, int y0) {
        int[] s = size(v);
        Rect tabStrip, keystone, portrait, close, identity, sage, divider;
        Rect[] tabs = new Rect[5], tray = new Rect[5];
        // Where the vanilla slot block starts inside the panel.
        int ox, oy;
        switch (v) {
            case REGULAR, TALL -> {
                for (int i = 0; i < 5; i++) {
                    tabs[i] = new Rect(x0 + 40 + 90 * i, y0 - 20, 88, 20);
                    tray[i] = new Rect(x0 + 396 + 20 * i, y0 + 6, 18, 18);
                }
                // The strip covers the risen selected tab too.
                tabStrip = new Rect(x0 + 40, y0 - 24, 448, 24);
                portrait = new Rect(x0 + 2, y0 - 36, 34, 34);
                keystone = new Rect(x0 + 494, y0 - 28, 24, 24);
                identity = new Rect(x0 + 10, y0 + 4, 160, 22);
                // The tray sits against the close button, leaving the Sage line the room up to it.
                sage = new Rect(x0 + 176, y0 + 5, 210, 18);
                divider = new Rect(x0 + 391, y0 + 6, 1, 18);
                close = new Rect(x0 + 496, y0 + 6, 18, 18);
                ox = 16;
                // TALL centres the block in its extra height.
                oy = v == MenuLayout.Variant.TALL ? 70 : 40;
            }
            case COMPACT -> {
                for (int i = 0; i < 5; i++) {
                    tabs[i] = new Rect(x0 + 5, y0 + 24 + 24 * i, 22, 22);
                    tray[i] = new Rect(x0 + 354 + 20 * i, y0 + 2, 16, 16);
                }
                tabStrip = new Rect(x0 + 5, y0 + 24, 22, 118);
                portrait = Rect.EMPTY;
                keystone = new Rect(x0 + 8, y0 + 2, 16, 16);
                identity = new Rect(x0 + 30, y0 + 3, 120, 14);
                sage = new Rect(x0 + 154, y0 + 3, 192, 14);
                divider = new Rect(x0 + 350, y0 + 4, 1, 12);
                close = new Rect(x0 + 458, y0 + 2, 16, 16);
                ox = 36;
                oy = 30;
            }
            default -> {
                for (int i = 0; i < 5; i++) {
                    tabs[i] = new Rect(x0 + 3, y0 + 20 + 18 * i, 16, 16);
                    tray[i] = new Rect(x0 + 3, y0 + 122 + 18 * i, 16, 16);
                }
                tabStrip = new Rect(x0 + 3, y0 + 20, 16, 88);
                portrait = Rect.EMPTY;
                keystone = new Rect(x0 + 3, y0 + 2, 16, 16);
                identity = new Rect(x0 + 22, y0 + 3, 110, 12);
                sage = new Rect(x0 + 136, y0 + 3, 160, 12);
                divider = new Rect(x0 + 3, y0 + 116, 16, 1);
                close = new Rect(x0 + 302, y0 + 2, 14, 14);
                ox = 28;
                oy = 24;
            }
        }
        int[] sx = new int[46], sy = new int[46];
        for (int i = 0; i < 46; i++) {
            sx[i] = ox + VANILLA_X[i];
            sy[i] = oy + VANILLA_Y[i];
        }
        Rect c = content(v);
        return new MenuLayout(v, new Rect(x0, y0, s[0], s[1]), new Rect(x0 + c.x(), y0 + c.y(), c.w(), c.h()),
                keystone, portrait, tabStrip, tabs, close, tray,
                // The crafting arrow between the 2×2 grid and the result slot.
                new Rect(x0 + ox + 134, y0 + oy + 28, 18, 14), identity, sage, divider, sx, sy);
    }
}
