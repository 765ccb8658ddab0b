// Stand-in for ManasCore's Races storage: the race an entity holds.
package io.github.manasmods.manascore.race.api;

import java.util.Optional;

public interface Races {
    Optional<ManasRaceInstance> getRace();

    void setRace(ManasRaceInstance race);
}
