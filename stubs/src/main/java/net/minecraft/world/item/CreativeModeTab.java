// Stand-in for Minecraft's CreativeModeTab: a creative tab, its name and its items; the search tab of CreativeModeTabs
// shows every item of the others.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final boolean searchBar;
    private final Component displayName;
    private final List<ItemStack> items = new ArrayList<>();

    public CreativeModeTab(boolean searchBar) {
        this(Component.translatable("itemGroup.search"), searchBar);
    }

    CreativeModeTab(Component displayName, boolean searchBar, Item... items) {
        this.displayName = displayName;
        this.searchBar = searchBar;
        for (Item item : items) this.items.add(new ItemStack(item));
    }

    public boolean hasSearchBar() {
        return searchBar;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public List<ItemStack> getDisplayItems() {
        if (this != CreativeModeTabs.searchTab()) return items;
        List<ItemStack> all = new ArrayList<>();
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) if (!tab.searchBar) all.addAll(tab.items);
        return all;
    }
}
