/*
 * Checks that validHudScale keeps the requested HUD scale only when GUI scale times it is whole
 * and the GUI size divided by it is still 320x240 or more, otherwise a smaller scale; 1.5 at GUI
 * scale 2 gives 3 pixels and 569x320.
 */
package com.chad.tensurainterface.client.hud.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurainterface.client.ui.HudTier;
import org.junit.jupiter.api.Test;

// H4: the HUD size option is honoured only where it gives whole pixels and leaves a 320x240 HUD.
class HudLayoutScaleTest {
    @Test
    void hudScaleNeedsWholePixelsAndRoom() {
        assertEquals(1.5f, HudLayoutProvider.validHudScale(2, 1.5f, 854, 480));
        assertEquals(1.0f, HudLayoutProvider.validHudScale(3, 1.5f, 1280, 720), "4.5 device px");
        // 480x300 divided by 2.0 is 240x150 and by 1.5 is 320x200; by 1.25 it is 384x240, and 4 x
        // 1.25 = 5.
        assertEquals(1.25f, HudLayoutProvider.validHudScale(4, 2.0f, 480, 300), "2.0 and 1.5 leave less than 320x240");
        assertEquals(1.0f, HudLayoutProvider.validHudScale(2, 1.1f, 1920, 1080));
        HudLayout l = HudLayoutProvider.INSTANCE.layout(1920, 1080, 2, 2.0f, false);
        assertEquals(2.0f, l.hudScale());
        assertEquals(960, l.hudWidth());
        assertEquals(HudTier.L, l.tier());
        // 7 x 1.5 = 10.5, returned as 11.
        assertEquals(11, HudLayoutProvider.INSTANCE.layout(854, 480, 2, 1.5f, false).toGuiY(7), "rounds half up");
    }
}
