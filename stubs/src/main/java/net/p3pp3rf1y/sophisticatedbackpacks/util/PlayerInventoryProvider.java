// Stand-in for Sophisticated Backpacks' PlayerInventoryProvider: finds the backpacks in the
// player's main inventory (handler "main", no identifier).
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

public class PlayerInventoryProvider {
    private static final PlayerInventoryProvider INSTANCE = new PlayerInventoryProvider();

    public static PlayerInventoryProvider get() {
        return INSTANCE;
    }

    /** Hands each backpack to the consumer until it answers true. */
    public void runOnBackpacks(Player player, BackpackInventorySlotConsumer consumer) {
        var items = player.getInventory().items;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.getItem() instanceof BackpackItem && consumer.accept(stack, "main", "", slot)) return;
        }
    }

    public interface BackpackInventorySlotConsumer {
        boolean accept(ItemStack backpack, String inventoryHandlerName, String identifier, int slot);
    }
}
