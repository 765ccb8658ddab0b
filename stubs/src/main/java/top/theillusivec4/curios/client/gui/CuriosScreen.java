// Stand-in for Curios' CuriosScreen: the inventory screen with the curio slot column.
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

public class CuriosScreen extends EffectRenderingInventoryScreen<CuriosContainer> {
    public CuriosScreen(CuriosContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    // The panel, and left of it the curio column: 7 px round its slots, 8 more below for the page controls, the
    // cosmetics pull-tab above; the curio slots (the menu's past the inventory's 46) as dark squares.
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        if (menu.grid.isEmpty()) return;
        int left = leftPos - 33 - (menu.grid.size() - 1) * 18;
        graphics.fill(left, topPos, leftPos, topPos + 14 + menu.grid.get(0) * 18 + (menu.totalPages > 1 ? 8 : 0), 0xFFC6C6C6);
        if (menu.hasCosmetics) graphics.fill(left + 2, topPos - 23, left + 30, topPos, 0xFFC6C6C6);
        for (Slot s : menu.slots.subList(46, menu.slots.size()))
            graphics.fill(leftPos + s.x, topPos + s.y, leftPos + s.x + 16, topPos + s.y + 16, 0xFF8B8B8B);
    }
}
