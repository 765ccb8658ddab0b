// Stand-in for Curios' CuriosContainer: the player's inventory menu with the curio slot grid
// (slots per column), its page count and whether cosmetic slots exist.
package top.theillusivec4.curios.common.inventory.container;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

public class CuriosContainer extends InventoryMenu {
    public List<Integer> grid = new ArrayList<>();
    public boolean hasCosmetics;
    public int totalPages = 1;

    public CuriosContainer(int containerId, Inventory inventory) {
        super(inventory, true, inventory.player);
    }
}
