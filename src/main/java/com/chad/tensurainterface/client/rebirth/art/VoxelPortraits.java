package com.chad.tensurainterface.client.rebirth.art;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Sheets;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The voxel emblem portraits: one cell of the race sheets, the sheet picked by
 * draw size ({@link RebirthEmblems#sheetFor}).
 */
final class VoxelPortraits {
    private VoxelPortraits() {
    }

    static void draw(GuiGraphics graphics, int cell, float x, float y, int size, float alpha) {
        if (alpha <= 0.002f || size <= 0) return;
        Sheets.SpriteSheet sheet = RebirthEmblems.sheetFor(size);
        // The shader colour is touched only when translucent, and put back after.
        boolean faded = alpha < 0.999f;
        if (faded) graphics.setColor(1f, 1f, 1f, alpha);
        // Integer placement at the sheet's own size is an exact 1:1 blit; anything else is scaled.
        if (sheet.cellW() == size && x == Math.round(x) && y == Math.round(y)) {
            Draw.cell(graphics, sheet, cell, Math.round(x), Math.round(y));
        } else {
            Draw.cell(graphics, sheet, cell, x, y, size);
        }
        if (faded) graphics.setColor(1f, 1f, 1f, 1f);
    }
}
