// Stand-in for Sophisticated Backpacks' BackpackItem: a backpack with its number of slots.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;

public class BackpackItem extends Item {
    private final int numberOfSlots;

    public BackpackItem(String descriptionId, int numberOfSlots) {
        super(descriptionId);
        this.numberOfSlots = numberOfSlots;
    }

    public int getNumberOfSlots() {
        return numberOfSlots;
    }
}
