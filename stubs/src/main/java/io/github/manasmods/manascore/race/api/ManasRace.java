// Stand-in for ManasCore's ManasRace: a registered race with its name and next evolutions.
package io.github.manasmods.manascore.race.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ManasRace {
    private final ResourceLocation id;
    // Display name from the save; null means the translation key.
    public String name;
    public final List<ResourceLocation> nextEvolutions = new ArrayList<>();

    public ManasRace(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getRegistryName() {
        return id;
    }

    public MutableComponent getName() {
        return name != null ? Component.literal(name)
                : Component.translatable(id.getNamespace() + ".race." + id.getPath());
    }

    public ManasRaceInstance createDefaultInstance() {
        return new ManasRaceInstance(this);
    }

    // Percent (0-100) of the way from the given race to this one; plain races have no requirements.
    protected float progressFrom(ManasRaceInstance from, Player player) {
        return 0f;
    }
}
