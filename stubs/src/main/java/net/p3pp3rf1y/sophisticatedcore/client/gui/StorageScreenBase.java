// Stand-in for Sophisticated Core's StorageScreenBase: the storage screen SbContainerCompat recognises by name.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class StorageScreenBase<S extends AbstractContainerMenu> extends AbstractContainerScreen<S> {
    public StorageScreenBase(S menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    // The stand-in draws no background of its own.
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
