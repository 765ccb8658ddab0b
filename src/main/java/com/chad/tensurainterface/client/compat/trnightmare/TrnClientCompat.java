package com.chad.tensurainterface.client.compat.trnightmare;

import com.trnightmare.api.TrnightmareAPI;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// trnightmare's Spiritron and Nihility for the HUD stats row, and its effective skill icons for SkillBar.icon;
// reached only behind Mods.trnightmare(), so the mod's API is linked directly. For the HUD readers a missing
// API surfaces as a LinkageError, so HudModelSampler switches them off for good and trnightmare's own Spiritron
// meter comes back; effectiveIcon instead gives null for good, and SkillBar falls through to the skill's own icon.
public final class TrnClientCompat {
    private static boolean iconFailed;

    private TrnClientCompat() {}

    public static boolean hasSpiritrons(Player player) {
        return TrnightmareAPI.hasSpiritrons(player);
    }

    public static double currentSpiritrons(Player player) {
        return TrnightmareAPI.getSpiritrons(player);
    }

    public static double maxSpiritrons(Player player) {
        return TrnightmareAPI.getMaxSpiritrons(player);
    }

    public static boolean hasNihility(Player player) {
        return TrnightmareAPI.hasNihility(player);
    }

    public static double nihility(Player player) {
        return TrnightmareAPI.getNihility(player);
    }

    /** The icon trnightmare shows for a skill, or null to fall through to the skill's own. */
    @Nullable
    public static ResourceLocation effectiveIcon(ManasSkill skill) {
        if (iconFailed) return null;
        try {
            return TrnightmareAPI.getEffectiveIcon(skill);
        } catch (RuntimeException | LinkageError e) {
            // SkillBar does not catch, and asks once per skill; a missing API must not break the bar.
            iconFailed = true;
            return null;
        }
    }
}
