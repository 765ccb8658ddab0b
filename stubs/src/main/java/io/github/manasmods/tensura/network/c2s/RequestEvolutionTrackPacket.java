// Stand-in for Tensura's RequestEvolutionTrackPacket: tracks an evolution for the sender.
package io.github.manasmods.tensura.network.c2s;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public record RequestEvolutionTrackPacket(ResourceLocation race) implements CustomPacketPayload, NetworkManager.ServerHandled {
    public static final Type<RequestEvolutionTrackPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tensura", "request_evolution_track"));

    public Type<RequestEvolutionTrackPacket> type() {
        return TYPE;
    }

    public void handle(Player sender) {
        TensuraStorages.data(sender).setTrackedEvolution(race);
    }
}
