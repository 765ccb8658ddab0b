// Stand-in for ManasCore's RaceAPI: the race registry and each entity's race, kept by entity.
package io.github.manasmods.manascore.race.api;

import dev.architectury.registry.registries.Registrar;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final Registrar<ManasRace> REGISTRY = Registrar.create();
    private static final Map<LivingEntity, Races> RACES = new WeakHashMap<>();

    private RaceAPI() {}

    public static Registrar<ManasRace> getRaceRegistry() {
        return REGISTRY;
    }

    public static Races getRaceFrom(LivingEntity entity) {
        return RACES.computeIfAbsent(entity, e -> new Races() {
            private ManasRaceInstance race;

            public Optional<ManasRaceInstance> getRace() {
                return Optional.ofNullable(race);
            }

            public void setRace(ManasRaceInstance race) {
                this.race = race;
            }
        });
    }
}
