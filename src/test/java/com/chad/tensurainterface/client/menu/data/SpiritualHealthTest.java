package com.chad.tensurainterface.client.menu.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurainterface.Host;

import org.junit.jupiter.api.Test;

// M6: the Status tab's Spiritual Health, 80 of the save's maximum of 100.
class SpiritualHealthTest {
    @Test
    void spiritualHealthHasTheSavesMaximumAndBase() {
        CodexData d = CodexData.of(Host.joined().player);
        assertEquals(100, d.max(CodexData.Energy.SHP));
        assertEquals(100, d.base(CodexData.Energy.SHP));
        assertEquals(0.8, d.fraction(CodexData.Energy.SHP), 1e-9);
    }
}
