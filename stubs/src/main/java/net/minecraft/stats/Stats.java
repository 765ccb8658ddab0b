// Stand-in for Minecraft's Stats: the stat types Tempest Interface reads.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>();

    private Stats() {}
}
