// Stand-in for ManasCore's ManasRaceInstance: an entity's race with its ability cooldown.
package io.github.manasmods.manascore.race.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ManasRaceInstance {
    private final ManasRace race;
    public int cooldown;

    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() {
        return race;
    }

    public ResourceLocation getRaceId() {
        return race.getRegistryName();
    }

    public MutableComponent getDisplayName() {
        return race.getName();
    }

    public int getCooldown() {
        return cooldown;
    }

    public List<ManasRace> getNextEvolutions(Player player) {
        List<ManasRace> out = new ArrayList<>();
        for (ResourceLocation id : race.nextEvolutions) {
            ManasRace next = RaceAPI.getRaceRegistry().get(id);
            if (next != null) out.add(next);
        }
        return out;
    }

    public float getEvolutionProgress(Player player, ManasRace next) {
        return next.progressFrom(this, player);
    }
}
