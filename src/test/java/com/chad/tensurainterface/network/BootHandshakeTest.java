package com.chad.tensurainterface.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurainterface.Host;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

// N1: the handshake payload that makes both sides need the mod.
class BootHandshakeTest {
    @Test
    void handshakeIsOneUnitPayloadPlayedBothWaysUnderVersionOne() {
        Host.start();
        RegisterPayloadHandlersEvent event = new RegisterPayloadHandlersEvent();
        InterfaceNetwork.register(event);
        assertEquals(1, event.getRegistrars().size());
        PayloadRegistrar.Registration<?> r = event.getRegistrars().get(0).getRegistrations().get(0);
        assertEquals("1", r.version());
        assertEquals("play/bidirectional", r.flow());
        assertEquals("tensura_interface:handshake", r.type().id().toString());
    }
}
