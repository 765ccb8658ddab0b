// Stand-in for Minecraft's Items: air and the items Tempest Interface names.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item("block.minecraft.air");
    public static final Item DIAMOND_SWORD = new Item("item.minecraft.diamond_sword");
    public static final Item ENCHANTED_BOOK = new Item("item.minecraft.enchanted_book");
    public static final Item END_CRYSTAL = new Item("item.minecraft.end_crystal");
    public static final Item GRASS_BLOCK = new Item("block.minecraft.grass_block");

    private Items() {}
}
