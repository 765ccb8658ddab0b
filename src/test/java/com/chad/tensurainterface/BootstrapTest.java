package com.chad.tensurainterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// B1: the host constructs the mod, which registers its configs, payload and client part.
class BootstrapTest {
    @Test
    void hostConstructsTheModAndOpensTheTempestTitle() {
        String log = Host.start();
        assertTrue(log.contains("constructed com.chad.tensurainterface.TensuraInterface"), log);
        assertTrue(log.contains("2 configs, 1 payloads"), log);
        assertEquals("TempestTitleScreen", Host.mc().screen.getClass().getSimpleName());
    }
}
