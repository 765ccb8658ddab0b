package com.chad.tensurainterface.client.rebirth.data;

import io.github.manasmods.manascore.race.api.ManasRace;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * The mod's texts about each race, from the language files:
 * {@code tensura_interface.race.<namespace>.<path>.description} and
 * {@code .appraisal}. Lookups are cached until the next resource reload.
 */
public final class RaceTexts {
    private static final Map<String, Optional<Component>> CACHE = new HashMap<>();

    private RaceTexts() {
    }

    /** The Great Sage's appraisal of the race; its description when it has none. */
    @Nullable
    public static Component appraisal(String raceId, ManasRace race) {
        Component c = lookup(raceId, "appraisal");
        return c != null ? c : description(raceId, race);
    }

    /** The race's description, or null when the language files hold none. */
    @Nullable
    public static Component description(String raceId, ManasRace race) {
        return lookup(raceId, "description");
    }

    /** Drops the cached lookups (resource reload). */
    public static void clear() {
        CACHE.clear();
    }

    @Nullable
    private static Component lookup(String raceId, String kind) {
        String key = "tensura_interface.race." + raceId.replace(':', '.') + "." + kind;
        return CACHE.computeIfAbsent(key, k -> I18n.exists(k)
                ? Optional.of(Component.translatable(k)) : Optional.empty()).orElse(null);
    }
}
