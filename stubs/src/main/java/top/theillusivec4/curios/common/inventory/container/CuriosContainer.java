// Stand-in for Curios' CuriosContainer: the player's inventory menu with the curio slot grid
// (slots per column), its page count and whether cosmetic slots exist, built from the player's curio
// slots (the save's "curios" section).
package top.theillusivec4.curios.common.inventory.container;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

public class CuriosContainer extends InventoryMenu {
    // A column holds 8 slots (with the page controls below, as tall as the inventory's 166), a page 4 columns.
    private static final int ROWS = 8, COLUMNS = 4;
    private static final Map<String, Integer> SLOTS = new LinkedHashMap<>();
    private static boolean cosmetics;
    public List<Integer> grid = new ArrayList<>();
    public boolean hasCosmetics;
    public int totalPages = 1;

    public CuriosContainer(int containerId, Inventory inventory) {
        super(inventory, true, inventory.player);
        int total = SLOTS.values().stream().mapToInt(Integer::intValue).sum(), shown = Math.min(total, ROWS * COLUMNS);
        totalPages = Math.max(1, (total + ROWS * COLUMNS - 1) / (ROWS * COLUMNS));
        hasCosmetics = cosmetics && total > 0;
        for (int i = 0; i < shown; i += ROWS) grid.add(Math.min(ROWS, shown - i));
        // The first page's slots, top to bottom, in columns left of the inventory: the first at its edge, the next further left.
        SimpleContainer curios = new SimpleContainer(total);
        for (int i = 0; i < shown; i++) addSlot(new Slot(curios, i, -25 - i / ROWS * 18, 8 + i % ROWS * 18));
    }

    /** The save's "curios" section: slots (slot type: count, in the column's order) and cosmetics (whether each has one). */
    public static void load(JsonObject o) {
        SLOTS.clear();
        if (o.has("slots")) o.getAsJsonObject("slots").entrySet().forEach(e -> SLOTS.put(e.getKey(), e.getValue().getAsInt()));
        cosmetics = o.has("cosmetics") && o.get("cosmetics").getAsBoolean();
    }
}
