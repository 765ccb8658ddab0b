// Stand-in for tensuramoreskills' BloodfiendClientData: only the members Tempest Interface calls.
package com.tensuramoreskills.client;

import com.google.gson.JsonObject;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

// The local player's Bloodfiend state on the client, as the mod syncs it; kept per player as loaded.
public final class BloodfiendClientData {
    private record Data(int blood, int maxBlood, int generation) {}
    private static final Map<LivingEntity, Data> DATA = new WeakHashMap<>();

    private BloodfiendClientData() {}

    public static boolean isBloodfiend() { return local() != null; }
    public static int getBlood() { return isBloodfiend() ? local().blood : 0; }
    public static int getMaxBlood() { return isBloodfiend() ? local().maxBlood : 0; }
    public static int getGeneration() { return isBloodfiend() ? local().generation : 0; }

    /**
     * The save's "tensuramoreskills" section: "bloodfiend" {blood, maxBlood, generation} makes the player a
     * Bloodfiend; "phainon": true teaches the tensuramoreskills:phainon skill the save's "skills" register.
     */
    public static void load(LivingEntity entity, JsonObject o) {
        if (o.has("bloodfiend")) {
            JsonObject b = o.getAsJsonObject("bloodfiend");
            DATA.put(entity, new Data(b.get("blood").getAsInt(), b.get("maxBlood").getAsInt(), b.get("generation").getAsInt()));
        }
        if (o.has("phainon") && o.get("phainon").getAsBoolean()) SkillAPI.getSkillsFrom(entity).learnSkill(new ManasSkillInstance(
                SkillAPI.getSkillRegistry().get(ResourceLocation.fromNamespaceAndPath("tensuramoreskills", "phainon"))));
    }

    private static Data local() {
        return DATA.get(Minecraft.getInstance().player);
    }
}
