package com.chad.tensurainterface.client.compat.moreskills;

import com.tensuramoreskills.client.BloodfiendClientData;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// tensuramoreskills' client-side Bloodfiend data (blood, max blood, generation) and Phainon, for the HUD stats
// row; reached only behind Mods.tensuraMoreSkills(), so the mod's client data holder is linked directly. A
// missing holder surfaces as a LinkageError, which HudModelSampler takes as "switch the reader off for good"
// (food is shown instead of blood).
public final class MoreSkillsCompat {
    /** The Phainon skill. */
    static final ResourceLocation PHAINON = ResourceLocation.fromNamespaceAndPath("tensuramoreskills", "phainon");

    private MoreSkillsCompat() {}

    public static boolean isBloodfiend() {
        return BloodfiendClientData.isBloodfiend();
    }

    public static int blood() {
        return BloodfiendClientData.getBlood();
    }

    public static int maxBlood() {
        return BloodfiendClientData.getMaxBlood();
    }

    public static int generation() {
        return BloodfiendClientData.getGeneration();
    }

    /** Whether the player has learned Phainon (read through ManasCore). */
    public static boolean hasPhainon(Player player) {
        return SkillAPI.getSkillsFrom(player).getSkill(PHAINON).isPresent();
    }
}
