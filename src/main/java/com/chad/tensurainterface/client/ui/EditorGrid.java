/*
 * Builds a square-celled grid centred on the screen for layout editing, and snaps positions,
 * offsets and square resizes to its lines. Mode chooses an odd or even number of columns and rows,
 * or turns the grid off, in which case the snapping methods pass values through. The cell size is
 * the smaller of the width fit and the height fit, so the grid spans one axis fully and is centred
 * on the other.
 */
package com.chad.tensurainterface.client.ui;

public record EditorGrid(EditorGrid.Mode mode, int columns, int rows, double cell, double left, double top) {
    public enum Mode {
        ODD, EVEN, OFF;

        public Mode next() {
            return switch (this) {
                case ODD -> EVEN;
                case EVEN -> OFF;
                case OFF -> ODD;
            };
        }
    }

    public static EditorGrid of(final int screenWidth, final int screenHeight, final Mode mode) {
        if (mode == Mode.OFF)
            return new EditorGrid(mode, 0, 0, 20.0, screenWidth / 2.0, screenHeight / 2.0);

        final int columns = count(screenWidth, mode), rows = count(screenHeight, mode);
        // For example, 427 by 240 in ODD mode gives 21 columns and 13 rows. The cell is min(20.33,
        // 18.46) = 18.46, so the rows fill the height and the columns are centred with a left
        // margin of about 19.6.
        final double cell = Math.min(Math.max(1, screenWidth) / (double) columns, Math.max(1, screenHeight) / (double) rows);
        return new EditorGrid(mode, columns, rows, cell, (screenWidth - columns * cell) / 2, (screenHeight - rows * cell) / 2);
    }

    private static int count(final int size, final Mode mode) {
        // The base count is the size divided by 20, rounded and at least 1. It is raised by one
        // when its parity does not match the mode.
        final int base = Math.max(1, (int) Math.round(size / 20.0));
        final int parity = mode == Mode.ODD ? 1 : 0;
        return (base & 1) == parity ? base : base + 1;
    }

    public boolean visible() {
        return mode != Mode.OFF;
    }

    public double xLine(final int column) {
        return left + column * cell;
    }

    public double yLine(final int row) {
        return top + row * cell;
    }

    public double snapX(final double value) {
        return visible() ? xLine(nearest(value, left, columns)) : value;
    }

    public double snapY(final double value) {
        return visible() ? yLine(nearest(value, top, rows)) : value;
    }

    /**
     * Returns the index of the nearest line. It is clamped to 0..count because count cells are
     * bounded by count + 1 lines.
     */
    private int nearest(final double value, final double origin, final int count) {
        return Math.clamp((int) Math.round((value - origin) / cell), 0, count);
    }

    /**
     * Turns a step count into the position start + pixels * cell, snaps that position to the grid,
     * and converts back to steps. The result is clamped to [minimum, max(minimum, maximum)], so an
     * inverted range collapses to minimum. The cell parameter here is the caller's step size, not
     * the grid cell.
     */
    public int offset(final double start, final int pixels, final double cell, final int minimum, final int maximum, final boolean horizontal, final boolean snap) {
        int result = pixels;
        if (snap && visible()) {
            final double position = start + pixels * cell;
            final double snapped = horizontal ? snapX(position) : snapY(position);
            result = (int) Math.round((snapped - start) / cell);
        }
        return Math.clamp(result, minimum, Math.max(minimum, maximum));
    }

    public Square resize(final int edge, final int originX, final int originY, final int originSize, final double mouseX, final double mouseY, final int padding, final int minimum, final int maximum, final boolean snap) {
        // edge selects the dragged corner. Bit 0 clear moves the left side and values below 2 move
        // the top, so 0 is top-left and 3 is bottom-right, while the opposite corner stays fixed.
        final boolean left = (edge & 1) == 0, top = edge < 2;
        final int right = left ? originX + originSize : originX, bottom = top ? originY + originSize : originY;
        double targetX = mouseX, targetY = mouseY;
        if (snap && visible()) {
            targetX = snapX(targetX);
            targetY = snapY(targetY);
        }
        // The new size is the larger of the horizontal and vertical distances from the fixed
        // corner, minus padding, which keeps the result square.
        final double requested = Math.max(left ? right - targetX : targetX - originX, top ? bottom - targetY : targetY - originY) - padding;
        final int size = Math.clamp((int) Math.round(requested), minimum, Math.max(minimum, maximum));
        return new Square(left ? right - size : originX, top ? bottom - size : originY, size);
    }

    public record Square(int x, int y, int size) {
    }
}
