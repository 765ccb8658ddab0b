package com.chad.tensurainterface.client.compat.backpacks;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.network.BackpackOpenPayload;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;

// The ONLY class (with BackpackInfo) that may touch another mod's classes for Sophisticated Backpacks.
// Resolved through SB's own finder, which knows every place a backpack can live, so we reuse
// it rather than reimplement it.
public final class BackpackCompat {
    /** Where one of the player's backpacks is, in the shape SB's open packet asks for. */
    public record Found(String handler, String identifier, int slot) {}

    private BackpackCompat() {}

    /** The first backpack SB finds, or null. */
    public static Found find(Player player) {
        // A one-element array because the lambda can only capture effectively final locals; it
        // carries the result out.
        Found[] found = new Found[1];
        try {
            PlayerInventoryProvider.get().runOnBackpacks(player, (backpack, handlerIdentifier, slotIdentifier, slot) -> {
                // A null slot identifier becomes "", so the open payload always gets a non-null
                // string.
                found[0] = new Found(handlerIdentifier, slotIdentifier == null ? "" : slotIdentifier, slot);
                // Returning true stops the walk, so only the first backpack found is kept.
                return true;
            });
        } catch (RuntimeException ignored) {
            // Any runtime failure inside SB's finder counts as no backpack.
            return null;   // the caller shows no button rather than guessing
        }
        return found[0];
    }

    public static boolean hasBackpack(Player player) {
        return find(player) != null;
    }

    /** Ask SB to open the player's backpack screen (SB's own payload, its own handler). */
    public static boolean open(Player player) {
        // The finder runs again here rather than reusing an earlier result, so the location is
        // current at click time.
        Found found = find(player);
        if (found == null) {
            return false;
        }
        // The payload's argument order is slot, identifier, handler.
        PacketDistributor.sendToServer(
                new BackpackOpenPayload(found.slot(), found.identifier(), found.handler()));
        return true;
    }
}
