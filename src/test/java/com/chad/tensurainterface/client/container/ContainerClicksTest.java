package com.chad.tensurainterface.client.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import org.junit.jupiter.api.Test;

// C3: with a stack on the cursor, a click on the chest's chrome (a pillar, the cartouche) keeps it
// (MixinContainerScreenClickOutside); a click truly outside drops it.
class ContainerClicksTest {
    @Test
    void aClickOnThePillarKeepsTheCarriedStack() {
        Host.leave();
        try {
            Host.joined();
            Host.run("open chest");
            AbstractContainerScreen<?> chest = (AbstractContainerScreen<?>) Host.mc().screen;
            // The save's 12 bread in hotbar slot 1: 176 x 168 chest at 125, 36; the hotbar row 143 down, slot 1 at 26.
            Host.run("click 159 187");
            assertEquals(12, chest.getMenu().getCarried().getCount());
            // The right pillar stands 2 right of the panel (x 303 to 310).
            assertTrue(Host.run("click 306 120").contains("cursor 12"));
            // The cartouche: 15 high, 2 tucked behind the panel's top, centred on it (x 213).
            assertTrue(Host.run("click 213 26").contains("cursor 12"));
            assertTrue(Host.run("click 2 2").contains("cursor empty"));
        } finally {
            Host.leave();
        }
    }
}
