// Stand-in for Minecraft's BlastFurnaceScreen: only referenced by class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class BlastFurnaceScreen extends AbstractFurnaceScreen<AbstractContainerMenu> {
    public BlastFurnaceScreen(AbstractContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
