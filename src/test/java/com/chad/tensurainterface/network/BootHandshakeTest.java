package com.chad.tensurainterface.network;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;

import org.junit.jupiter.api.Test;

// N1: the handshake payload that makes both sides need the mod, as the start registers it.
class BootHandshakeTest {
    @Test
    void handshakeIsOnePayloadPlayedBothWaysUnderVersionOne() {
        String log = Host.start();
        assertTrue(log.contains("payload tensura_interface:handshake: version 1, play/bidirectional"), log);
        assertTrue(log.contains(" 1 payloads, "), log);
    }
}
