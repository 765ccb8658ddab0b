// Stand-in for SlimeThroneExtras' STExtrasNetwork: only the members Tempest Interface calls. The
// requests are applied to the client's STExtarsStorage.Player as the server would answer them.
package org.crypticdev.stextras.network;

import org.crypticdev.stextras.storage.STExtarsStorage;

import net.minecraft.resources.ResourceLocation;

public final class STExtrasNetwork {
    private STExtrasNetwork() {}

    /** Asks the server to resend the prestige data. */
    public static void requestSync() {
        STExtarsStorage.Player.sync();
    }

    /** Locks a lockable skill while the soul level has a free lock slot. */
    public static void lockSkill(ResourceLocation skill) {
        var locked = STExtarsStorage.Player.getLockedSkills();
        var slots = STExtarsStorage.Player.getLockSlots();
        int level = STExtarsStorage.Player.soulLevel();
        int max = slots.isEmpty() ? 0 : slots.get(Math.min(level, slots.size() - 1));
        if (STExtarsStorage.Player.getLockableSkills().contains(skill) && !locked.contains(skill) && locked.size() < max) {
            locked.add(skill);
        }
    }

    public static void unlockSkill(ResourceLocation skill) {
        STExtarsStorage.Player.getLockedSkills().remove(skill);
    }
}
