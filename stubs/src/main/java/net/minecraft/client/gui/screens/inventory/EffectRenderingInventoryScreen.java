// Stand-in for Minecraft's EffectRenderingInventoryScreen: a container screen that may show the player's effects.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class EffectRenderingInventoryScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    public EffectRenderingInventoryScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    // Whether the effects fit to the right of the panel.
    public boolean canSeeEffects() { return width - (leftPos + imageWidth + 2) >= 32; }
}
