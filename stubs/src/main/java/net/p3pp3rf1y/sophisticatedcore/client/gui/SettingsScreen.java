// Stand-in for Sophisticated Core's SettingsScreen: mixin target (MixinSbSettingsScreenLabels);
// a container screen whose title and labels are drawn in dark grey.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class SettingsScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public SettingsScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        renderSettingsTitle(graphics);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderSettingsTitle(GuiGraphics graphics) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    // The stand-in draws no background of its own.
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
