package com.chad.tensurainterface.client.hud.render;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Paints the contents of a single hotbar slot.
 */
public interface HotbarSlotPainter {
    /** Paints the slot at the given position. */
    void tensura_interface$paintSlot(GuiGraphics graphics, int x, int y,
                                     DeltaTracker delta, Player player, ItemStack stack, int index);
}
