// Stand-in for Minecraft's InventoryMenu: the player's own menu, 46 slots: crafting result 0, grid 1..4,
// armour 5..8 (helmet first), main inventory 9..35, hotbar 36..44, offhand 45.
package net.minecraft.world.inventory;

import com.mojang.datafixers.util.Pair;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int RESULT_SLOT = 0;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int SHIELD_SLOT = 45;
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final String[] ARMOR_ICONS = {"helmet", "chestplate", "leggings", "boots"};

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        // Slot 0 of the crafting container is the result, 1..4 the grid.
        Container crafting = new SimpleContainer(5);
        addSlot(new Slot(crafting, 0, 154, 28));
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++) addSlot(new Slot(crafting, 1 + col + row * 2, 98 + col * 18, 18 + row * 18));
        for (int i = 0; i < 4; i++) addSlot(iconSlot(inventory, 39 - i, 8, 8 + i * 18, "empty_armor_slot_" + ARMOR_ICONS[i]));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        addSlot(iconSlot(inventory, 40, 77, 62, "empty_armor_slot_shield"));
    }

    // Shift-click in the player's own menu: the main inventory and the hotbar trade places; the crafting grid, the
    // result, armour and offhand go back to them.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        int from = index >= 9 && index < 36 ? 36 : 9, to = index >= 36 && index < 45 ? 36 : 45;
        return moveInto(slots.get(index).getItem().copy(), slots.subList(from, to));
    }

    private static Slot iconSlot(Container container, int index, int x, int y, String icon) {
        Pair<ResourceLocation, ResourceLocation> pair = Pair.of(BLOCK_ATLAS, ResourceLocation.withDefaultNamespace("item/" + icon));
        return new Slot(container, index, x, y) {
            @Override
            public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
                return pair;
            }
        };
    }
}
