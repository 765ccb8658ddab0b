// Stand-in for Mortal Cultivation's SpiritRootClientState: the local player's spirit root, from the save's
// "mortal_cultivation" section; none while the mod is absent.
package com.mortal_cultivation.spiritroot;

import com.google.gson.JsonObject;

import java.util.Optional;

import net.neoforged.fml.ModList;

public final class SpiritRootClientState {
    private static SpiritRootType root;

    private SpiritRootClientState() {}

    public static Optional<SpiritRootType> getCurrentRoot() {
        return ModList.get().isLoaded("mortal_cultivation") ? Optional.ofNullable(root) : Optional.empty();
    }

    /** The save's "mortal_cultivation" section: spiritRoot (its name). */
    public static void load(JsonObject o) {
        root = o.has("spiritRoot") ? new SpiritRootType(o.get("spiritRoot").getAsString()) : null;
    }
}
