package com.chad.tensurainterface.client.compat.stextras;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.compat.Mods;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.crypticdev.stextras.network.STExtrasNetwork;
import org.crypticdev.stextras.storage.STExtarsStorage;

/**
 * SlimeThroneExtras' per-skill locks: the locks synced to the client, the lock and unlock requests,
 * and the mastery a lock keeps. Without the mod nothing is locked and nothing is sent.
 */
public final class SkillLockCompat {

    private SkillLockCompat() {}

    /** The skills the player has locked, as last synced. */
    public static Set<ResourceLocation> lockedNow() {
        if (!Mods.slimeThroneExtras()) return Set.of();
        return Set.copyOf(STExtarsStorage.Player.getLockedSkills());
    }

    /** True when the request went out. */
    public static boolean lock(ResourceLocation skill) {
        return send(skill, true);
    }

    public static boolean unlock(ResourceLocation skill) {
        return send(skill, false);
    }

    private static boolean send(ResourceLocation skill, boolean lock) {
        if (!Mods.slimeThroneExtras()) return false;
        try {
            if (lock) STExtrasNetwork.lockSkill(skill);
            else STExtrasNetwork.unlockSkill(skill);
            return true;
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("STExtras skill lock request failed", e);
            return false;
        }
    }

    /** The mastery a locked skill keeps through a reset at that soul level. */
    public static int masteryKept(int soulLevel, boolean mastered) {
        return Mods.slimeThroneExtras() ? STExtarsStorage.Player.getMasteryKept(soulLevel, mastered) : 0;
    }
}
