package com.chad.tensurainterface.client.compat.moreskills;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// tensuramoreskills' client-side Bloodfiend data (blood, max blood, generation) and Phainon, for the HUD stats
// row; reached only behind Mods.tensuraMoreSkills(). The mod is no compile-time dependency: its client data
// holder is reached by reflection on the names below, each method looked up once. A lookup that fails throws a
// LinkageError, which HudModelSampler takes as "switch the reader off for good" (food is shown instead of blood).
public final class MoreSkillsCompat {
    /** The mod's client-side Bloodfiend state (static getters, synced by the mod). Name to confirm against the mod. */
    static final String CLIENT_DATA = "com.tensuramoreskills.client.BloodfiendClientData";
    /** The Phainon skill. */
    static final ResourceLocation PHAINON = ResourceLocation.fromNamespaceAndPath("tensuramoreskills", "phainon");

    private static final Map<String, Method> METHODS = new HashMap<>();

    private MoreSkillsCompat() {}

    public static boolean isBloodfiend() {
        return Boolean.TRUE.equals(call("isBloodfiend"));
    }

    public static int blood() {
        return ((Number) call("getBlood")).intValue();
    }

    public static int maxBlood() {
        return ((Number) call("getMaxBlood")).intValue();
    }

    public static int generation() {
        return ((Number) call("getGeneration")).intValue();
    }

    /** Whether the player has learned Phainon (read through ManasCore, no reflection). */
    public static boolean hasPhainon(Player player) {
        return SkillAPI.getSkillsFrom(player).getSkill(PHAINON).isPresent();
    }

    private static Object call(String name) {
        try {
            Method m = METHODS.get(name);
            if (m == null) {
                m = Class.forName(CLIENT_DATA).getMethod(name);
                METHODS.put(name, m);
            }
            return m.invoke(null);
        } catch (InvocationTargetException e) {
            // A failure inside the mod is a runtime failure: logged once by the caller, retried next tick.
            throw new IllegalStateException(name + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new LinkageError("tensuramoreskills: " + CLIENT_DATA + "." + name + " not found", e);
        }
    }
}
