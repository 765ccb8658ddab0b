// Stand-in for Tensura's RequestAwakeningPacket: awakens the sender as a true hero or true demon
// lord when they may.
package io.github.manasmods.tensura.network.c2s;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public record RequestAwakeningPacket(boolean hero) implements CustomPacketPayload, NetworkManager.ServerHandled {
    public static final Type<RequestAwakeningPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tensura", "request_awakening"));

    public Type<RequestAwakeningPacket> type() {
        return TYPE;
    }

    public void handle(Player sender) {
        if (!RaceUtils.canAwaken(sender, !hero)) return;
        TensuraStorages.PlayerData data = TensuraStorages.data(sender);
        if (hero) data.trueHero = true;
        else data.trueDemonLord = true;
    }
}
