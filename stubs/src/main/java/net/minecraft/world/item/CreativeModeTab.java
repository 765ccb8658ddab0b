// Stand-in for Minecraft's CreativeModeTab: a creative tab, with or without a search bar.
package net.minecraft.world.item;

public class CreativeModeTab {
    private final boolean searchBar;

    public CreativeModeTab(boolean searchBar) {
        this.searchBar = searchBar;
    }

    public boolean hasSearchBar() {
        return searchBar;
    }
}
