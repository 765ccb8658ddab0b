package com.chad.tensurainterface.network;

import com.chad.tensurainterface.TensuraInterface;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The handshake payload of the interface channel.
 * <p>
 * A unit payload (no fields): it is registered as a play-phase bidirectional
 * payload by {@link InterfaceNetwork}.
 */
public record HandshakePayload() implements CustomPacketPayload {

    /** Current protocol version. */
    public static final String VERSION = "1";

    /**
     * One shared instance. The unit codec writes no bytes and decodes every handshake to this
     * object.
     */
    public static final HandshakePayload INSTANCE = new HandshakePayload();

    /**
     * Both sides match the payload by this id, so it must be identical on client and server.
     */
    public static final CustomPacketPayload.Type<HandshakePayload> TYPE =
            new CustomPacketPayload.Type<>(TensuraInterface.id("handshake"));

    /** A unit codec — no fields, always decodes to {@link #INSTANCE}. */
    public static final StreamCodec<RegistryFriendlyByteBuf, HandshakePayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<HandshakePayload> type() {
        // Returns the shared TYPE so the registrar can find the codec registered under it.
        return TYPE;
    }
}
