package com.chad.tensurainterface.client.ui;

/**
 * Sprite sheets: one atlas sprite cut into equal cells, numbered row-major. The race sheets
 * follow {@link com.chad.tensurainterface.client.rebirth.art.RebirthFamily} order (37 cells,
 * DICE last); GEMS_6 holds each {@link Gem} unlit then lit.
 */
public final class Sheets {
    private Sheets() {
    }

    /** A sheet's atlas sprite, its cell size and how many cells a row holds. */
    public record SpriteSheet(Sprite sprite, int cellW, int cellH, int columns) {
        public int u(int cell) {
            return (cell % columns) * cellW;
        }

        public int v(int cell) {
            return (cell / columns) * cellH;
        }
    }

    private static SpriteSheet sheet(String path, int cell, int columns, int rows) {
        return new SpriteSheet(Sprites.stretch(path, cell * columns, cell * rows), cell, cell, columns);
    }

    public static final SpriteSheet RACE_16 = sheet("menu/race_16", 16, 8, 5);
    public static final SpriteSheet RACE_28 = sheet("menu/race_28", 28, 8, 5);
    public static final SpriteSheet RACE_56 = sheet("menu/race_56", 56, 8, 5);
    public static final SpriteSheet GEMS_6 = sheet("menu/gems_6", 6, 2, 5);
}
