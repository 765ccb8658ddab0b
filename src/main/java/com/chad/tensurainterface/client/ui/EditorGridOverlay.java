/*
 * Draws an EditorGrid as thin lines on every column and row boundary, then adds a double-width
 * highlight at the centre. In EVEN mode the highlight is a cross through the middle lines, and in
 * ODD mode it is an outline around the middle cell. An OFF grid draws nothing.
 */
package com.chad.tensurainterface.client.ui;

import net.minecraft.client.gui.GuiGraphics;

public final class EditorGridOverlay {
    private EditorGridOverlay() {
    }

    public static void render(final GuiGraphics graphics, final EditorGrid grid) {
        if (!grid.visible()) return;
        final float line = Ui.px();
        final int minor = Ui.highContrast() ? 0xA06FD9EE : 0x506FD9EE;
        final int major = 0xD9F3CF6A;
        final float left = (float) grid.left(), top = (float) grid.top();
        final float right = (float) grid.xLine(grid.columns()), bottom = (float) grid.yLine(grid.rows());
        // Uses <= because count cells need count + 1 boundary lines.
        for (int column = 0; column <= grid.columns(); column++) {
            final float x = (float) grid.xLine(column);
            Draw.lineGeom(graphics, x, top, x, bottom, line, minor);
        }
        for (int row = 0; row <= grid.rows(); row++) {
            final float y = (float) grid.yLine(row);
            Draw.lineGeom(graphics, left, y, right, y, line, minor);
        }
        final int majorColumn = grid.columns() / 2, majorRow = grid.rows() / 2;
        final float centreX = (float) grid.xLine(majorColumn), centreY = (float) grid.yLine(majorRow);
        if (grid.mode() == EditorGrid.Mode.EVEN) {
            Draw.lineGeom(graphics, centreX, top, centreX, bottom, line * 2, major);
            Draw.lineGeom(graphics, left, centreY, right, centreY, line * 2, major);
        } else {
            final float nextX = (float) grid.xLine(majorColumn + 1), nextY = (float) grid.yLine(majorRow + 1);
            Draw.lineGeom(graphics, centreX, centreY, nextX, centreY, line * 2, major);
            Draw.lineGeom(graphics, nextX, centreY, nextX, nextY, line * 2, major);
            Draw.lineGeom(graphics, nextX, nextY, centreX, nextY, line * 2, major);
            Draw.lineGeom(graphics, centreX, nextY, centreX, centreY, line * 2, major);
        }
        Draw.endGeom(graphics);
    }
}
