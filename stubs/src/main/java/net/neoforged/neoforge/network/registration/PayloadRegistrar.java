// Stand-in for NeoForge's PayloadRegistrar: records the payloads a mod registers under one
// version; the host lists them with getRegistrations().
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final List<Registration<?>> registrations = new ArrayList<>();

    /** One registered payload; flow is "play/bidirectional" for playBidirectional. */
    public record Registration<T extends CustomPacketPayload>(String version, String flow,
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {}

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        for (Registration<?> r : registrations)
            if (r.type().id().equals(type.id())) throw new IllegalArgumentException("Payload " + type.id() + " registered twice");
        // This stub only records the registration in this list, unlike NeoForge, whose registrar
        // registers the payload with its network registry so that received payloads reach the
        // handler.
        registrations.add(new Registration<>(version, "play/bidirectional", type, codec, handler));
        return this;
    }

    public List<Registration<?>> getRegistrations() {
        return List.copyOf(registrations);
    }
}
