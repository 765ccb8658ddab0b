// Stand-in for Tensura Rebalanced's SkillNumbersTab: only the members Tempest Interface calls.
package com.tensurarebalanced.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// A skill's numbers, its "how to obtain" steps (nested steps start with two spaces) and the general
// rules, one line each, kept per player as loaded.
public final class SkillNumbersTab {
    private record Data(Map<ResourceLocation, List<String>> numbers, Map<ResourceLocation, List<String>> obtain, List<String> rules) {}
    private static final Map<LivingEntity, Data> DATA = new WeakHashMap<>();

    private SkillNumbersTab() {}

    public static List<String> numbers(Player player, ResourceLocation skill) {
        Data d = DATA.get(player);
        return d == null ? List.of() : d.numbers.getOrDefault(skill, List.of());
    }

    public static List<String> obtain(Player player, ResourceLocation skill) {
        Data d = DATA.get(player);
        return d == null ? List.of() : d.obtain.getOrDefault(skill, List.of());
    }

    public static List<String> obtainRules(Player player) {
        Data d = DATA.get(player);
        return d == null ? List.of() : d.rules;
    }

    /** The save's "tensurarebalanced" section: numbers {skill: [line]}, obtain {skill: [step]}, rules [line]. */
    public static void load(LivingEntity entity, JsonObject o) {
        DATA.put(entity, new Data(bySkill(o, "numbers"), bySkill(o, "obtain"), lines(o.getAsJsonArray("rules"))));
    }

    private static Map<ResourceLocation, List<String>> bySkill(JsonObject o, String key) {
        Map<ResourceLocation, List<String>> out = new HashMap<>();
        if (o.has(key)) o.getAsJsonObject(key).entrySet().forEach(e -> out.put(ResourceLocation.parse(e.getKey()), lines(e.getValue().getAsJsonArray())));
        return out;
    }

    private static List<String> lines(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement line : a) out.add(line.getAsString());
        return out;
    }
}
