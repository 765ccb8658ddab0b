// Stand-in for Architectury's NetworkManager: packets sent to the server are logged in SENT and,
// when the stand-in knows their server handler, applied to the local player's data; each is then
// handed to the server stand-in the host sets (setServer), if any.
package dev.architectury.networking;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    public static final List<CustomPacketPayload> SENT = new ArrayList<>();
    private static Consumer<CustomPacketPayload> server = p -> {};

    private NetworkManager() {}

    public static void sendToServer(CustomPacketPayload payload) {
        SENT.add(payload);
        Player player = Minecraft.getInstance().player;
        if (payload instanceof ServerHandled h && player != null) h.handle(player);
        server.accept(payload);
    }

    public static void setServer(Consumer<CustomPacketPayload> receiver) {
        server = receiver;
    }

    /** A stand-in packet that carries what the server does with it. */
    public interface ServerHandled {
        void handle(Player sender);
    }
}
