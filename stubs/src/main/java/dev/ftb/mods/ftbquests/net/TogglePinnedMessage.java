// Stand-in for FTB Quests' TogglePinnedMessage: pins or unpins a quest for the sender's team.
package dev.ftb.mods.ftbquests.net;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public record TogglePinnedMessage(long id) implements CustomPacketPayload, NetworkManager.ServerHandled {
    public static final Type<TogglePinnedMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ftbquests", "toggle_pinned"));

    public Type<TogglePinnedMessage> type() {
        return TYPE;
    }

    /**
     * Ignores the sender and flips the client's own pinned set, where FTB Quests toggles it
     * server-side.
     */
    public void handle(Player sender) {
        if (ClientQuestFile.INSTANCE == null) return;
        var pinned = ClientQuestFile.INSTANCE.selfTeamData.pinned;
        if (!pinned.remove(id)) pinned.add(id);
    }
}
