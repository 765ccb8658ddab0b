package com.chad.tensurainterface.client.menu;

import com.chad.tensurainterface.mixin.client.SlotAccessor;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.inventory.Slot;

/**
 * Moves the player's inventory slots into the codex layout, or parks them off-screen while the
 * grid is hidden, and puts them back when the codex closes. One per screen.
 */
class SlotPositions {
    /** Parked slots sit here; the screen skips anything at or left of -2000. */
    private static final int HIDDEN = -10000;

    /** Each moved slot's position before the first move. */
    private final Map<Slot, int[]> original = new IdentityHashMap<>();

    /**
     * Places each slot at its layout position (indexed by menu slot index, relative to the panel),
     * or parks every slot while hidden. Slots the layout has no position for keep theirs.
     */
    void apply(List<Slot> slots, int[] slotX, int[] slotY, boolean visible) {
        for (Slot s : slots) {
            boolean placed = s.index >= 0 && s.index < slotX.length && s.index < slotY.length;
            if (visible && !placed) {
                continue;
            }
            original.putIfAbsent(s, new int[] {s.x, s.y});
            if (visible) {
                move(s, slotX[s.index], slotY[s.index]);
            } else {
                move(s, HIDDEN, HIDDEN);
            }
        }
    }

    /** Puts every moved slot back where it was before the first apply. */
    void restore() {
        original.forEach((s, xy) -> move(s, xy[0], xy[1]));
        original.clear();
    }

    private static void move(Slot s, int x, int y) {
        if (s.x == x && s.y == y) {
            return;
        }
        SlotAccessor acc = (SlotAccessor) s;
        acc.tensuraInterface$setX(x);
        acc.tensuraInterface$setY(y);
    }
}
