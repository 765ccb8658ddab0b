// Stand-in for Minecraft's EffectRenderingInventoryScreen: a container screen that may show the player's effects,
// each as a flat placeholder box to the right of the panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class EffectRenderingInventoryScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    public EffectRenderingInventoryScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    // Whether the effects fit to the right of the panel.
    public boolean canSeeEffects() { return width - (leftPos + imageWidth + 2) >= 32; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        if (!canSeeEffects() || minecraft.player == null) return;
        // A wide box (icon and name) where 120 px are free, else the icon's 32; one under the other.
        int x = leftPos + imageWidth + 2, w = width - x >= 120 ? 120 : 32, n = minecraft.player.getActiveEffects().size();
        for (int i = 0; i < n; i++) g.fill(x, topPos + i * 33, x + w, topPos + i * 33 + 32, 0xFF8B8B8B);
    }
}
