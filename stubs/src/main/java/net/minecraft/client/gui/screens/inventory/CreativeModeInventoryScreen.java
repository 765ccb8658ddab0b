// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative tab's items filtered by the search box.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static CreativeModeTab selectedTab;
    private EditBox searchBox;

    public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet enabledFeatures, boolean displayOperatorCreativeTab) {
        super(new ItemPickerMenu(), player.getInventory(), Component.empty());
        imageWidth = 195;
        imageHeight = 136;
    }

    public static void selectTab(CreativeModeTab tab) { selectedTab = tab; }

    @Override
    protected void init() {
        super.init();
        searchBox = new EditBox(font, leftPos + 82, topPos + 6, 80, 9, Component.translatable("itemGroup.search"));
        searchBox.setMaxLength(50);
        searchBox.setBordered(false);
        searchBox.setVisible(selectedTab != null && selectedTab.hasSearchBar());
        searchBox.setResponder(text -> refreshSearchResults());
        addRenderableWidget(searchBox);
        // On a search tab the box takes the typing.
        if (searchBox.isVisible()) setFocused(searchBox);
    }

    // Keeps the tab's items whose name holds the query (all of them for an empty query).
    private void refreshSearchResults() {
        String query = searchBox.getValue().toLowerCase();
        menu.items.clear();
        for (ItemStack stack : menu.tabItems)
            if (query.isEmpty() || stack.getHoverName().getString().toLowerCase().contains(query)) menu.items.add(stack);
    }

    @Override
    protected void containerTick() {}

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final List<ItemStack> tabItems = new ArrayList<>();
        public final List<ItemStack> items = new ArrayList<>();

        public ItemPickerMenu() { super(0); }
    }
}
