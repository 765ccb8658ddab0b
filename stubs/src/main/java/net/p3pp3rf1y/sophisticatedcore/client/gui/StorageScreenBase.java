// Stand-in for Sophisticated Core's StorageScreenBase: the storage screen SbContainerCompat recognises by name, with
// the core's search box at the top right of the storage and a settings tab on the right edge that opens its
// SettingsScreen on the same storage.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class StorageScreenBase<S extends AbstractContainerMenu> extends AbstractContainerScreen<S> {
    private final Inventory playerInventory;
    private SearchBox searchBox;

    public StorageScreenBase(S menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.playerInventory = inventory;
    }

    @Override
    protected void init() {
        super.init();
        searchBox = addRenderableWidget(new SearchBox(font, leftPos + imageWidth - 88, topPos + 5, 80, 10));
        addRenderableWidget(Button.builder(Component.literal("S"), b -> openSettings())
                .bounds(leftPos + imageWidth, topPos + 4, 18, 18).build());
    }

    // The settings screen works on the storage's menu, as the player's open menu.
    private void openSettings() {
        minecraft.setScreen(new SettingsScreen(menu, playerInventory, Component.literal("Settings")));
        if (minecraft.player != null) minecraft.player.containerMenu = menu;
    }

    // The stand-in draws no background of its own; the search box its field.
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        searchBox.renderBg(graphics, minecraft, mouseX, mouseY);
    }
}
