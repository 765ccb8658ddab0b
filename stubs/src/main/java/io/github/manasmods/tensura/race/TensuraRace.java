// Stand-in for Tensura's TensuraRace: a race with weighted evolution requirements (weights in %
// of the total); the progress towards it is the weighted sum of their progress.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class TensuraRace extends ManasRace {
    public final Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();

    public TensuraRace(ResourceLocation id) {
        super(id);
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance from, Player player) {
        return requirements;
    }

    @Override
    protected float progressFrom(ManasRaceInstance from, Player player) {
        float total = 0;
        for (Map.Entry<EvolutionRequirement, Float> e : getEvolutionRequirements(from, player).entrySet())
            total += e.getValue() * Math.max(0f, Math.min(1f, e.getKey().getProgress(from, player)));
        return total;
    }
}
