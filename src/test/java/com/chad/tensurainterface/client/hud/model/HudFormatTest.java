/*
 * Fixes the HUD's number text: compact keeps three significant digits under a K or M suffix, pair
 * joins two compact values with a slash, hp ceils before formatting, and seconds is empty at zero
 * and otherwise rounds up to seconds, minutes or hours.
 */
package com.chad.tensurainterface.client.hud.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

// H4: HUD numbers stay inside their suffix tier (floored, never rounded up), health ceils, countdowns round up.
class HudFormatTest {
    @Test
    void compactNumbersFloorWithinTheirTier() {
        assertEquals("999", HudFormat.compact(999.9));
        assertEquals("12.3K", HudFormat.compact(12_345));
        assertEquals("999K", HudFormat.compact(999_999));
        assertEquals("1.23M", HudFormat.compact(1_234_567));
        // Exactly three digits survive, so 1,150 keeps its 5 and 12,345 loses its 45.
        assertEquals("1.15K", HudFormat.compact(1_150));
        assertEquals("-1.50K", HudFormat.compact(-1_500));
        assertEquals("?", HudFormat.compact(Double.NaN));
        assertEquals("8.00K/12.0K", HudFormat.pair(8_000, 12_000));
    }

    @Test
    void healthCeilsAndCountdownsRoundUp() {
        assertEquals("1", HudFormat.hp(0.3));
        // 999.5 ceils to 1000, which moves it into the K tier.
        assertEquals("1.00K", HudFormat.hp(999.5));
        assertEquals("", HudFormat.seconds(0));
        assertEquals("6", HudFormat.seconds(5.2));
        // 61 s is just over a minute and rounds up to 2m; 3601 s likewise gives 2h.
        assertEquals("2m", HudFormat.seconds(61));
        assertEquals("2h", HudFormat.seconds(3601));
    }
}
