package com.chad.tensurainterface.client.rebirth.art;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Sheets;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Rebirth's family emblems, drawn as voxel portraits.
 * Sheets are picked by draw size: 16, 28 or 56 px, all in {@link RebirthFamily} cell order.
 */
public final class RebirthEmblems {
    private RebirthEmblems() {
    }

    /**
     * Draw size 56 and up picks RACE_56, 28–55 picks RACE_28, and smaller sizes pick RACE_16. For
     * example, 40 uses the 28 px sheet.
     */
    public static Sheets.SpriteSheet sheetFor(int drawSize) {
        if (drawSize >= 56) return Sheets.RACE_56;
        return drawSize >= 28 ? Sheets.RACE_28 : Sheets.RACE_16;
    }

    /** Square voxel portrait of the family (CREST when null). */
    public static void draw(GuiGraphics graphics, RebirthFamily family, float x, float y, int size, float alpha) {
        // A null family draws the CREST cell.
        VoxelPortraits.draw(graphics, (family == null ? RebirthFamily.CREST : family).cell(), x, y, size, alpha);
    }

    /** Same as {@link #draw}; the portraits carry their own palette. */
    public static void drawHued(GuiGraphics graphics, RebirthFamily family, float x, float y, int size, float alpha) {
        VoxelPortraits.draw(graphics, (family == null ? RebirthFamily.CREST : family).cell(), x, y, size, alpha);
    }

    /**
     * The shader colour is touched only when translucent, and it is reset to opaque afterwards.
     */
    private static void draw(GuiGraphics graphics, RebirthFamily family, float x, float y, int size,
                             float alpha, Sheets.SpriteSheet sheet) {
        if (alpha <= 0.002f || size <= 0) return;
        int cell = (family == null ? RebirthFamily.CREST : family).cell();
        boolean faded = alpha < 0.999f;
        if (faded) graphics.setColor(1f, 1f, 1f, alpha);
        // Integer placement + matching source size = exact 1:1 blit; anything else is scaled.
        if (sheet.cellW() == size && x == Math.round(x) && y == Math.round(y)) {
            Draw.cell(graphics, sheet, cell, Math.round(x), Math.round(y));
        } else {
            Draw.cell(graphics, sheet, cell, x, y, size);
        }
        if (faded) graphics.setColor(1f, 1f, 1f, 1f);
    }

    /** Integer origin, full opacity. */
    public static void draw(GuiGraphics graphics, RebirthFamily family, int x, int y, int size) {
        // The int coordinates widen to float, so this goes through the float overload to
        // VoxelPortraits.
        draw(graphics, family, x, y, size, 1f);
    }
}
