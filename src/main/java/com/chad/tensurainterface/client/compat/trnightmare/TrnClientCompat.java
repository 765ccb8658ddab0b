package com.chad.tensurainterface.client.compat.trnightmare;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// trnightmare's Spiritron and Nihility for the HUD stats row, and its effective skill icons for SkillBar.icon;
// reached only behind Mods.trnightmare(). The mod is no compile-time dependency: its API class is reached by
// reflection on the names below, each method looked up once. For the HUD readers a failed lookup throws a
// LinkageError, so HudModelSampler switches them off for good and trnightmare's own Spiritron meter comes
// back; effectiveIcon instead gives null for good, and SkillBar falls through to the skill's own icon.
public final class TrnClientCompat {
    /** trnightmare's player-data API (static methods taking the player). Name to confirm against the mod. */
    static final String API = "com.trnightmare.api.TrnightmareAPI";

    private static final Map<String, Method> METHODS = new HashMap<>();
    private static boolean iconFailed;

    private TrnClientCompat() {}

    public static boolean hasSpiritrons(Player player) {
        return Boolean.TRUE.equals(call("hasSpiritrons", Player.class, player));
    }

    public static double currentSpiritrons(Player player) {
        return ((Number) call("getSpiritrons", Player.class, player)).doubleValue();
    }

    public static double maxSpiritrons(Player player) {
        return ((Number) call("getMaxSpiritrons", Player.class, player)).doubleValue();
    }

    public static boolean hasNihility(Player player) {
        return Boolean.TRUE.equals(call("hasNihility", Player.class, player));
    }

    public static double nihility(Player player) {
        return ((Number) call("getNihility", Player.class, player)).doubleValue();
    }

    /** The icon trnightmare shows for a skill, or null to fall through to the skill's own. */
    @Nullable
    public static ResourceLocation effectiveIcon(ManasSkill skill) {
        if (iconFailed) return null;
        try {
            return call("getEffectiveIcon", ManasSkill.class, skill) instanceof ResourceLocation rl ? rl : null;
        } catch (RuntimeException | LinkageError e) {
            // SkillBar does not catch, and asks once per skill; a missing API must not break the bar.
            iconFailed = true;
            return null;
        }
    }

    private static Object call(String name, Class<?> type, Object arg) {
        try {
            Method m = METHODS.get(name);
            if (m == null) {
                m = Class.forName(API).getMethod(name, type);
                METHODS.put(name, m);
            }
            return m.invoke(null, arg);
        } catch (InvocationTargetException e) {
            // A failure inside the mod is a runtime failure: logged once by the caller and retried.
            throw new IllegalStateException(name + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new LinkageError("trnightmare: " + API + "." + name + " not found", e);
        }
    }
}
