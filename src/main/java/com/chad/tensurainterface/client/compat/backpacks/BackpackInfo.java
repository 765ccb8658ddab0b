package com.chad.tensurainterface.client.compat.backpacks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.network.BackpackOpenPayload;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;

// The ONLY class (with BackpackCompat) that may touch another mod's classes for Sophisticated Backpacks.
// Reads what the pack says about itself: its name from the stack and its slot count from the item.
public final class BackpackInfo {
    /** One backpack worth showing the player. */
    public record Pack(ItemStack stack, String handler, String identifier, int slot, int slots) {
        public Component name() {
            return stack.getHoverName();
        }
    }

    private BackpackInfo() {}

    /** Every backpack the player carries, with slot counts from the backpack item. */
    public static List<Pack> all(Player player) {
        List<Pack> out = new ArrayList<>();
        try {
            PlayerInventoryProvider.get().runOnBackpacks(player, (backpack, handler, identifier, slot) -> {
                // A stack whose item is not a BackpackItem reports 0 slots.
                int slots = backpack.getItem() instanceof BackpackItem item ? item.getNumberOfSlots() : 0;
                // The stack is copied so later inventory changes do not alter the entry shown.
                out.add(new Pack(backpack.copy(), handler, identifier == null ? "" : identifier, slot, slots));
                return false;   // keep walking, collect them all
            });
        } catch (RuntimeException | LinkageError ignored) {
            // LinkageError is caught as well, covering SB classes that fail to link at runtime.
            return List.of();   // SB's finder broke under us; show no shelf rather than crash
        }
        return out;
    }

    /** Ask SB to open this one (SB's own payload, its own handler). */
    public static void open(Pack pack) {
        // Sends the location recorded by all(); nothing re-checks that the backpack is still
        // there.
        PacketDistributor.sendToServer(
                new BackpackOpenPayload(pack.slot(), pack.identifier(), pack.handler()));
    }
}
