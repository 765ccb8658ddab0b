// Stand-in for NeoForge's PacketDistributor: payloads sent to the server are recorded in order
// (getSentToServer) and handed to the server stand-in the host sets (setServer), if any.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PacketDistributor {
    private static final List<CustomPacketPayload> SENT = new ArrayList<>();
    private static Consumer<CustomPacketPayload> server = p -> {};

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = new ArrayList<>();
        all.add(payload);
        all.addAll(List.of(payloads));
        for (CustomPacketPayload p : all) {
            SENT.add(p);
            server.accept(p);
        }
    }

    public static void setServer(Consumer<CustomPacketPayload> receiver) {
        server = receiver;
    }

    public static List<CustomPacketPayload> getSentToServer() {
        return List.copyOf(SENT);
    }
}
