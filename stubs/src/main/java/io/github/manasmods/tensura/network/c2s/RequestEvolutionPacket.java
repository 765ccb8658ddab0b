// Stand-in for Tensura's RequestEvolutionPacket: evolves the sender into one of their race's next
// races once its requirements are fully met.
package io.github.manasmods.tensura.network.c2s;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public record RequestEvolutionPacket(ResourceLocation race) implements CustomPacketPayload, NetworkManager.ServerHandled {
    public static final Type<RequestEvolutionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tensura", "request_evolution"));

    public Type<RequestEvolutionPacket> type() {
        return TYPE;
    }

    public void handle(Player sender) {
        ManasRaceInstance current = RaceAPI.getRaceFrom(sender).getRace().orElse(null);
        if (current == null) return;
        for (ManasRace next : current.getNextEvolutions(sender)) {
            if (next.getRegistryName().equals(race) && current.getEvolutionProgress(sender, next) >= 100f) {
                RaceAPI.getRaceFrom(sender).setRace(next.createDefaultInstance());
                return;
            }
        }
    }
}
