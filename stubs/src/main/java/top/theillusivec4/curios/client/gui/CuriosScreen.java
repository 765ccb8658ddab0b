// Stand-in for Curios' CuriosScreen: the inventory screen with the curio slot column.
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

public class CuriosScreen extends EffectRenderingInventoryScreen<CuriosContainer> {
    public CuriosScreen(CuriosContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    // The stand-in draws no background of its own.
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
