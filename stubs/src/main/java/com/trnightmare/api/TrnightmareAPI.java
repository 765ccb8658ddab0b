// Stand-in for trNIGHTmare's TrnightmareAPI: only the members Tempest Interface calls.
package com.trnightmare.api;

import com.google.gson.JsonObject;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class TrnightmareAPI {
    // Each player's Spiritrons and Nihility, as loaded; null for what the player lacks.
    private record Data(@Nullable Double spiritrons, double maxSpiritrons, @Nullable Double nihility) {}
    private static final Map<LivingEntity, Data> DATA = new WeakHashMap<>();
    private static final Data NONE = new Data(null, 0, null);
    // The icon trnightmare shows for a skill in place of the skill's own.
    private static final Map<ResourceLocation, ResourceLocation> ICONS = new HashMap<>();

    private TrnightmareAPI() {}

    public static boolean hasSpiritrons(Player player) { return data(player).spiritrons != null; }
    public static double getSpiritrons(Player player) { return hasSpiritrons(player) ? data(player).spiritrons : 0; }
    public static double getMaxSpiritrons(Player player) { return data(player).maxSpiritrons; }
    public static boolean hasNihility(Player player) { return data(player).nihility != null; }
    public static double getNihility(Player player) { return hasNihility(player) ? data(player).nihility : 0; }

    @Nullable
    public static ResourceLocation getEffectiveIcon(ManasSkill skill) {
        return ICONS.get(skill.getRegistryName());
    }

    /** The save's "trnightmare" section: spiritrons, maxSpiritrons, nihility, icons {skill: texture}. */
    public static void load(LivingEntity entity, JsonObject o) {
        DATA.put(entity, new Data(num(o, "spiritrons"), o.has("maxSpiritrons") ? o.get("maxSpiritrons").getAsDouble() : 0, num(o, "nihility")));
        ICONS.clear();
        if (o.has("icons")) o.getAsJsonObject("icons").entrySet().forEach(e ->
                ICONS.put(ResourceLocation.parse(e.getKey()), ResourceLocation.parse(e.getValue().getAsString())));
    }

    private static Data data(Player player) {
        return DATA.getOrDefault(player, NONE);
    }

    @Nullable
    private static Double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : null;
    }
}
