// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative tabs along the top of the panel (a click selects
// one), the selected tab's items in a grid, and on the search tab the search box: a query is looked up in the tab's
// search tree (the name tree, or the tag tree for "#..."), waiting for the tree while it is still being built.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.CreativeModeTabSearchRegistry;

public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static final int TAB_WIDTH = 26, TAB_HEIGHT = 28;
    private static CreativeModeTab selectedTab;
    private EditBox searchBox;

    public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet enabledFeatures, boolean displayOperatorCreativeTab) {
        super(new ItemPickerMenu(), player.getInventory(), Component.empty());
        imageWidth = 195;
        imageHeight = 136;
    }

    // Selects the tab: its items, and the search box on a search tab.
    public static void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
        if (Minecraft.getInstance().screen instanceof CreativeModeInventoryScreen open && open.searchBox != null) open.showTab();
    }

    @Override
    protected void init() {
        super.init();
        if (selectedTab == null) selectedTab = CreativeModeTabs.getDefaultTab();
        searchBox = new EditBox(font, leftPos + 82, topPos + 6, 80, 9, Component.translatable("itemGroup.search"));
        searchBox.setMaxLength(50);
        searchBox.setBordered(false);
        searchBox.setResponder(text -> refreshSearchResults());
        addRenderableWidget(searchBox);
        showTab();
    }

    private void showTab() {
        menu.tabItems.clear();
        menu.tabItems.addAll(selectedTab.getDisplayItems());
        searchBox.setVisible(selectedTab.hasSearchBar());
        searchBox.setValue("");
        // On a search tab the box takes the typing.
        setFocused(searchBox.isVisible() ? searchBox : null);
        searchBox.setFocused(searchBox.isVisible());
        refreshSearchResults();
    }

    // The tab's items for an empty query, else what the tab's search tree finds for it.
    private void refreshSearchResults() {
        String query = searchBox.getValue().toLowerCase(Locale.ROOT);
        menu.items.clear();
        if (query.isEmpty() || !selectedTab.hasSearchBar()) {
            menu.items.addAll(menu.tabItems);
            return;
        }
        boolean tag = query.startsWith("#");
        CompletableFuture<SearchTree<ItemStack>> tree = tag
                ? CreativeModeTabSearchRegistry.getTagSearchTree(CreativeModeTabSearchRegistry.getTagSearchKey(selectedTab))
                : CreativeModeTabSearchRegistry.getNameSearchTree(CreativeModeTabSearchRegistry.getNameSearchKey(selectedTab));
        // The game waits here for its worker; the stand-in's waiting is building the tree now.
        if (!tree.isDone()) CreativeModeTabSearchRegistry.finishBuilding();
        menu.items.addAll(tree.join().search(tag ? query.substring(1) : query));
    }

    @Override
    protected void containerTick() {}

    private CreativeModeTab tabAt(double mouseX, double mouseY) {
        List<CreativeModeTab> tabs = CreativeModeTabs.tabs();
        for (int i = 0; i < tabs.size(); i++) {
            int x = leftPos + i * (TAB_WIDTH + 1), y = topPos - TAB_HEIGHT;
            if (mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < topPos) return tabs.get(i);
        }
        return null;
    }

    // The tabs belong to the screen: a click on one is not outside.
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button) && tabAt(mouseX, mouseY) == null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button) || tabAt(mouseX, mouseY) != null;
    }

    // A tab is selected when the click on it is released.
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        CreativeModeTab tab = button == 0 ? tabAt(mouseX, mouseY) : null;
        if (tab == null) return super.mouseReleased(mouseX, mouseY, button);
        selectTab(tab);
        return true;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        List<CreativeModeTab> tabs = CreativeModeTabs.tabs();
        for (int i = 0; i < tabs.size(); i++) {
            int x = leftPos + i * (TAB_WIDTH + 1), y = topPos - TAB_HEIGHT;
            g.fill(x, y, x + TAB_WIDTH, topPos, tabs.get(i) == selectedTab ? 0xFFC6C6C6 : 0xFF8B8B8B);
            List<ItemStack> icon = tabs.get(i).getDisplayItems();
            if (!icon.isEmpty()) g.renderItem(icon.get(tabs.get(i).hasSearchBar() ? icon.size() - 1 : 0), x + 5, y + 6);
        }
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        if (searchBox.isVisible()) g.fill(leftPos + 81, topPos + 5, leftPos + 163, topPos + 16, 0xFF000000);
        // Nine columns, five rows.
        for (int i = 0; i < Math.min(45, menu.items.size()); i++)
            g.renderItem(menu.items.get(i), leftPos + 9 + i % 9 * 18, topPos + 18 + i / 9 * 18);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, selectedTab.getDisplayName(), 8, 6, 0x404040, false);
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final List<ItemStack> tabItems = new ArrayList<>();
        public final List<ItemStack> items = new ArrayList<>();

        public ItemPickerMenu() { super(0); }
    }
}
