package com.chad.tensurainterface.network;

import com.chad.tensurainterface.TensuraInterface;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the handshake payload as a play-phase bidirectional payload under
 * protocol version {@link HandshakePayload#VERSION}.
 */
public final class InterfaceNetwork {

    /**
     * Static-only holder, never instantiated.
     */
    private InterfaceNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is keyed by VERSION. Both sides must register the same id under the same
        // version string.
        PayloadRegistrar registrar = event.registrar(HandshakePayload.VERSION);
        // optional() is not called, so NeoForge treats the payload as required, and a peer without
        // it fails negotiation.
        registrar.playBidirectional(HandshakePayload.TYPE, HandshakePayload.STREAM_CODEC, InterfaceNetwork::onHandshake);
        TensuraInterface.LOG.info("Registered required payload {} (version {}, play, bidirectional)",
                HandshakePayload.TYPE.id(), HandshakePayload.VERSION);
    }

    /** Handshake payloads carry no data, so nothing is done on receipt. */
    private static void onHandshake(HandshakePayload payload, IPayloadContext context) {
    }
}
