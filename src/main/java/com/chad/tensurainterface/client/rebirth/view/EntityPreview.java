package com.chad.tensurainterface.client.rebirth.view;

import com.chad.tensurainterface.client.ui.SpriteBatch;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.LivingEntity;

/**
 * The race preview figure: the local player drawn as the selected race, the
 * way Tensura's screen draws it. While it draws, {@link #drawing()} is true,
 * so a Race Compendium page shows its race to this draw and to no other.
 */
public final class EntityPreview {
    private static boolean drawing;

    private EntityPreview() {
    }

    public static boolean drawing() {
        return drawing;
    }

    /** Draws the entity in the box, facing the mouse; {@code scale} is its height in GUI px per block. */
    public static void draw(GuiGraphics g, int x1, int y1, int x2, int y2, int scale, float mouseX, float mouseY,
                            LivingEntity entity) {
        // The entity renders immediately, so the batch is drained first.
        SpriteBatch.flushForImmediate(g);
        drawing = true;
        try {
            InventoryScreen.renderEntityInInventoryFollowsMouse(g, x1, y1, x2, y2, scale, 0.0625f, mouseX, mouseY, entity);
        } finally {
            drawing = false;
        }
    }
}
