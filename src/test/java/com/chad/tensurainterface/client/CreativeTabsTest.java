package com.chad.tensurainterface.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurainterface.Host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

// C6 from the start: a creative player opens the inventory, clicks the search tab and types; the search waits for its
// tree (MixinCreativeSearchResponsive) and the items are filtered on a later tick.
class CreativeTabsTest {
    @Test
    void theSearchTabFiltersOnTheTickAfterTyping() {
        Host.leave();
        Minecraft mc = Host.joined();
        try {
            mc.gameMode.setLocalMode(GameType.CREATIVE);
            Host.run("key e");
            CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) mc.screen;
            // The fifth tab, 27 apart, 28 tall above the 195 x 136 panel at 116, 52: every item of the four others.
            Host.run("click 237 38");
            assertEquals(4 + 4 + 3 + 3, screen.getMenu().items.size());
            Host.run("type gras");
            assertEquals(14, screen.getMenu().items.size());
            Host.run("tick 1");
            assertEquals(1, screen.getMenu().items.size());
        } finally {
            Host.leave();
        }
    }
}
