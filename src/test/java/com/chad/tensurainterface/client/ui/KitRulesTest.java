/*
 * Checks the UI kit's numeric rules. Palette blends colours per channel, scales alpha and picks
 * gradient stops, with factors clamped to 0..1. Motion provides easing, progress, envelope, sweep,
 * shake and tween, and the test shows how reduced motion changes them. TextStyles is checked
 * against the game font. The motion test turns the client reduced-motion option on inside
 * try/finally, so later tests see it off again.
 */
package com.chad.tensurainterface.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;

import org.junit.jupiter.api.Test;

// Colour blending, easing and timing (with reduced motion).
class KitRulesTest {
    @Test
    void coloursBlendPerChannelWithClampedFactors() {
        // Every channel, alpha included, moves the factor's share toward the second colour and
        // rounds. Alpha (255+128)/2 = 191.5 gives 0xC0, and each colour channel 127.5 gives 0x80.
        assertEquals(0xC0808080, Palette.mix(0xFF000000, 0x80FFFFFF, 0.5f));
        // At 0.25, red goes from 255 to 191.25, shown as 0xBF, while alpha and blue go from 0 to
        // 63.75, shown as 0x40. Factors of -1 and 2 are clamped, giving the first or the second
        // colour.
        assertEquals(0x40BF0040, Palette.mix(0x00FF0000, 0xFF0000FF, 0.25f));
        assertEquals(0xFF000000, Palette.mix(0xFF000000, 0xFFFFFFFF, -1f));
        assertEquals(0xFFFFFFFF, Palette.mix(0xFF000000, 0xFFFFFFFF, 2f));
        // alpha scales only the alpha byte (0x80 × 0.5 = 0x40). withAlpha replaces the alpha byte
        // with factor × 255, and 127.5 rounds to 0x80.
        assertEquals(0x40FF8000, Palette.alpha(0x80FF8000, 0.5f));
        assertEquals(0xFF123456, Palette.alpha(0xFF123456, 3f));
        assertEquals(0x00123456, Palette.alpha(0xFF123456, -1f));
        assertEquals(0x80123456, Palette.withAlpha(0xFF123456, 0.5f));
        int[] c = {0xFF000000, 0xFFFFFFFF, 0xFFFF0000};
        float[] at = {0.2f, 0.6f, 1f};
        assertEquals(c[0], Palette.stop(c, at, 0f));
        // 0.5 lies 0.75 of the way from the stop at 0.2 to the one at 0.6, so black to white gives
        // 0xBF. 0.9 lies 0.75 of the way from white to red, leaving green and blue at 0x40.
        assertEquals(0xFFBFBFBF, Palette.stop(c, at, 0.5f));
        assertEquals(0xFFFF4040, Palette.stop(c, at, 0.9f));
        assertEquals(c[2], Palette.stop(c, at, 1.5f));
    }

    @Test
    void easingAndTimingClampAndReducedMotionStillsLoopsButNotProgress() throws Exception {
        Host.start();
        // The expected values match 1 − (1 − t)³ = 1 − 0.125 for out and 3t² − 2t³ = 0.1875 −
        // 0.03125 for io.
        assertEquals(0.875f, Motion.out(0.5f));
        assertEquals(0.15625f, Motion.io(0.25f));
        assertTrue(Motion.out(-1f) == 0f && Motion.io(2f) == 1f);
        // Times are in seconds or more, so the time the checks themselves take never moves a result.
        long now = Motion.now();
        assertEquals(1f, Motion.progress(now, 0));
        assertEquals(0f, Motion.progress(now + 60_000, 1000));
        assertEquals(0.5f, Motion.progress(now - 500_000, 1_000_000), 0.05f);
        // With 100,000 each for rise, hold and fall, 250,000 in is halfway down the fall, and
        // 400,000 is past its end at 300,000.
        assertEquals(0.5f, Motion.envelope(now - 250_000, 100_000, 100_000, 100_000), 0.1f);
        assertEquals(0f, Motion.envelope(now - 400_000, 100_000, 100_000, 100_000));
        assertEquals(0.5f, Motion.sweep(1_000_000, 200_000, 100_000 - now), 0.1f);
        assertEquals(-1f, Motion.sweep(1_000_000, 200_000, 500_000 - now));
        assertEquals(7f, Motion.shake(now - 125_000, 1_000_000, 8f, 2), 0.4f);
        Motion.Tween tween = new Motion.Tween(0f, 100), slow = new Motion.Tween(0f, 60_000);
        tween.to(1f);
        slow.to(1f);
        assertTrue(slow.value() < 0.5f);
        Host.run("tick 1");
        tween.to(1f); // the same target again does not restart the fade
        Host.run("tick 1");
        assertEquals(1f, tween.value());
        try {
            // Under reduced motion a tween jumps to its target, and a pulse holds its upper value.
            // Sweep and shake are off, and an envelope is full even mid-rise. Progress still
            // advances with time.
            InterfaceClientConfig.UI_REDUCED_MOTION.set(true);
            tween.to(0f);
            assertEquals(0f, tween.value());
            assertEquals(0.9f, Motion.pulse(1000, 0.2f, 0.9f));
            assertEquals(-1f, Motion.sweep(1000, 200, 100 - Motion.now()));
            assertEquals(0f, Motion.shake(Motion.now() - 125, 1000, 8f, 2));
            assertEquals(1f, Motion.envelope(Motion.now() - 50_000, 100_000, 100_000, 100_000));
            assertEquals(0.5f, Motion.progress(Motion.now() - 500_000, 1_000_000), 0.05f);
        } finally {
            InterfaceClientConfig.UI_REDUCED_MOTION.set(false);
        }
    }

    @Test
    void aLabelMeasuredThenCutToNoRoomIsJustTheEllipsis() {
        Host.start();
        assertEquals(Host.mc().font.width("Great Sage"), TextStyles.width("Great Sage"));
        // A negative width leaves room for nothing, yet the result is the ellipsis alone.
        assertEquals("\u2026", TextStyles.ellipsize("Great Sage", -1));
    }
}
