package com.chad.tensurainterface.compat;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.ModList;

// Presence checks for the optional mods this interface talks to, by mod id through FML's ModList.
// Common side: SkillSlotsCommon and the common setup ask too, so nothing here touches client code.
// Callers check here before touching a compat class that links the other mod.
public final class Mods {
    // Tensura Rebalanced names no mod id anywhere in this tree; this follows the other addons'
    // "tensura" + name ids (tensuramoreskills, tensuramoreoverlord).
    private static final String TENSURA_REBALANCED = "tensurarebalanced";

    private Mods() {}

    public static boolean isLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    public static boolean ftbChunks() {
        return isLoaded("ftbchunks");
    }

    public static boolean ftbQuests() {
        return isLoaded("ftbquests");
    }

    public static boolean curios() {
        return isLoaded("curios");
    }

    public static boolean sophisticatedCore() {
        return isLoaded("sophisticatedcore");
    }

    public static boolean sophisticatedBackpacks() {
        return isLoaded("sophisticatedbackpacks");
    }

    // Slime Throne Extras (org.crypticdev.stextras).
    public static boolean slimeThroneExtras() {
        return isLoaded("stextras");
    }

    public static boolean eliteTensura() {
        return isLoaded("elitetensura");
    }

    // TR: Nightmare (deep slots, Spiritron, Nihility).
    public static boolean trnightmare() {
        return isLoaded("trnightmare");
    }

    public static boolean nightmareutils() {
        return isLoaded("nightmareutils");
    }

    public static boolean tensuraRebalanced() {
        return isLoaded(TENSURA_REBALANCED);
    }

    // Bloodfiend and Phainon.
    public static boolean tensuraMoreSkills() {
        return isLoaded("tensuramoreskills");
    }

    /** Either addon that uses the reserved storage indices 3-5 as deep slots. */
    public static boolean anyDeepSlotAddon() {
        return trnightmare() || nightmareutils();
    }

    /** The optional integrations present, for the start-up log line; "none" when there are none. */
    public static String summary() {
        List<String> present = new ArrayList<>();
        String[] ids = {"ftbchunks", "ftbquests", "ftblibrary", "jei", "curios", "sophisticatedcore",
                "sophisticatedbackpacks", "stextras", "elitetensura", "trnightmare", "nightmareutils",
                TENSURA_REBALANCED, "tensuramoreskills", "tensuramoreoverlord"};
        for (String id : ids) {
            if (isLoaded(id)) present.add(id);
        }
        return present.isEmpty() ? "none" : String.join(", ", present);
    }
}
