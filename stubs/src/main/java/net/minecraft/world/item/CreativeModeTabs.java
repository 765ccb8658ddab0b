// Stand-in for Minecraft's CreativeModeTabs: a few tabs of plain stand-in items, and the search tab.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Only five tabs with three or four items each, unlike Minecraft's full registered set of tabs.
 */
public class CreativeModeTabs {
    private static final CreativeModeTab SEARCH = new CreativeModeTab(true);
    private static final List<CreativeModeTab> TABS = List.of(
            tab("buildingBlocks", Items.GRASS_BLOCK, item("block.minecraft.stone"), item("block.minecraft.oak_log"),
                    item("block.minecraft.cobblestone")),
            tab("combat", Items.DIAMOND_SWORD, item("item.minecraft.iron_sword"), item("item.minecraft.bow"),
                    item("item.minecraft.shield")),
            tab("foodAndDrink", item("item.minecraft.bread"), item("item.minecraft.apple"), item("item.minecraft.cooked_beef")),
            tab("tools", item("item.minecraft.iron_pickaxe"), Items.END_CRYSTAL, Items.ENCHANTED_BOOK),
            SEARCH);

    private CreativeModeTabs() {}

    private static CreativeModeTab tab(String name, Item... items) {
        return new CreativeModeTab(Component.translatable("itemGroup." + name), false, items);
    }

    private static Item item(String descriptionId) {
        return new Item(descriptionId);
    }

    public static List<CreativeModeTab> tabs() {
        return TABS;
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }

    public static CreativeModeTab getDefaultTab() {
        return TABS.get(0);
    }
}
