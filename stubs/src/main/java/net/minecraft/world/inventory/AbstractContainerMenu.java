// Stand-in for Minecraft's AbstractContainerMenu: its slots and the stack carried on the cursor; a click on a slot
// picks up, places, swaps or merges, a shift-click moves the stack to the other part, a drag spreads the carried stack
// (QUICK_CRAFT in three stages: start, each slot, end) and a click outside (slot -999) throws it.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private final List<Slot> spread = new ArrayList<>();
    private int spreadButton;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        Slot slot = slotId >= 0 && slotId < slots.size() ? slots.get(slotId) : null;
        switch (type) {
            case THROW, PICKUP -> {
                if (slot != null) pickup(slot, button);
                else if (slotId == -999 && !carried.isEmpty()) {
                    // Thrown into the world: the whole stack, or one with the right button.
                    if (button == 0) carried = ItemStack.EMPTY;
                    else carried.setCount(carried.getCount() - 1);
                }
            }
            case QUICK_MOVE -> {
                if (slot != null && slot.hasItem()) slot.set(quickMoveStack(player, slotId));
            }
            case QUICK_CRAFT -> {
                int stage = button & 3;
                if (stage == 0) {
                    spread.clear();
                    spreadButton = button >> 2 & 3;
                } else if (stage == 1 && slot != null && !spread.contains(slot) && fits(slot, carried)) {
                    spread.add(slot);
                } else if (stage == 2 && !spread.isEmpty() && !carried.isEmpty()) {
                    // Left: shared out evenly; right: one to each slot.
                    int each = spreadButton == 0 ? carried.getCount() / spread.size() : 1;
                    for (Slot s : spread) {
                        if (carried.isEmpty()) break;
                        ItemStack in = s.getItem();
                        int n = Math.min(Math.min(each, carried.getCount()), carried.getMaxStackSize() - in.getCount());
                        if (n <= 0) continue;
                        s.set(carried.copyWithCount(in.getCount() + n));
                        carried.setCount(carried.getCount() - n);
                    }
                    if (carried.isEmpty()) carried = ItemStack.EMPTY;
                    spread.clear();
                }
            }
        }
    }

    // Left button: take the stack, put the carried one down, merge the same item, or swap; right button: take half,
    // or put one down.
    private void pickup(Slot slot, int button) {
        ItemStack in = slot.getItem();
        if (carried.isEmpty()) {
            if (in.isEmpty()) return;
            int take = button == 0 ? in.getCount() : (in.getCount() + 1) / 2;
            carried = in.copyWithCount(take);
            slot.set(in.getCount() == take ? ItemStack.EMPTY : in.copyWithCount(in.getCount() - take));
        } else if (in.isEmpty() || ItemStack.isSameItem(in, carried)) {
            int n = Math.min(button == 0 ? carried.getCount() : 1, carried.getMaxStackSize() - in.getCount());
            if (n <= 0) return;
            slot.set(carried.copyWithCount(in.getCount() + n));
            carried = carried.getCount() == n ? ItemStack.EMPTY : carried.copyWithCount(carried.getCount() - n);
        } else {
            slot.set(carried);
            carried = in;
        }
    }

    // The slot can take one more of the stack: it is empty or holds the same item below a full stack.
    public static boolean fits(Slot slot, ItemStack stack) {
        return !stack.isEmpty() && (!slot.hasItem() || ItemStack.isSameItem(slot.getItem(), stack)
                && slot.getItem().getCount() < stack.getMaxStackSize());
    }

    // Shift-click: the stack moves into the menu's other part (the slots of another container), filling stacks of
    // the same item first, then empty slots; what did not fit stays.
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = slots.get(index);
        List<Slot> targets = new ArrayList<>();
        for (Slot s : slots) if (s.container != from.container) targets.add(s);
        return moveInto(from.getItem().copy(), targets);
    }

    protected static ItemStack moveInto(ItemStack stack, List<Slot> targets) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (Slot s : targets) {
                ItemStack in = s.getItem();
                if (pass == 0 ? in.isEmpty() || !ItemStack.isSameItem(in, stack) : !in.isEmpty()) continue;
                int n = Math.min(stack.getCount(), stack.getMaxStackSize() - in.getCount());
                if (n <= 0) continue;
                s.set(stack.copyWithCount(in.getCount() + n));
                stack.setCount(stack.getCount() - n);
                if (stack.isEmpty()) break;
            }
        }
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }
}
