package com.chad.tensurainterface.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.ui.SpriteFamilies.State;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

// Issue 5: colour blending, easing and timing (with reduced motion), and the sprite lookups the HUD draws from.
class KitRulesTest {
    @Test
    void coloursBlendPerChannelWithClampedFactors() {
        assertEquals(0xC0808080, Palette.mix(0xFF000000, 0x80FFFFFF, 0.5f));
        assertEquals(0x40BF0040, Palette.mix(0x00FF0000, 0xFF0000FF, 0.25f));
        assertEquals(0xFF000000, Palette.mix(0xFF000000, 0xFFFFFFFF, -1f));
        assertEquals(0xFFFFFFFF, Palette.mix(0xFF000000, 0xFFFFFFFF, 2f));
        assertEquals(0x40FF8000, Palette.alpha(0x80FF8000, 0.5f));
        assertEquals(0xFF123456, Palette.alpha(0xFF123456, 3f));
        assertEquals(0x00123456, Palette.alpha(0xFF123456, -1f));
        assertEquals(0x80123456, Palette.withAlpha(0xFF123456, 0.5f));
        int[] c = {0xFF000000, 0xFFFFFFFF, 0xFFFF0000};
        float[] at = {0.2f, 0.6f, 1f};
        assertEquals(c[0], Palette.stop(c, at, 0f));
        assertEquals(0xFFBFBFBF, Palette.stop(c, at, 0.5f));
        assertEquals(0xFFFF4040, Palette.stop(c, at, 0.9f));
        assertEquals(c[2], Palette.stop(c, at, 1.5f));
    }

    @Test
    void easingAndTimingClampAndReducedMotionStillsLoopsButNotProgress() throws Exception {
        Host.start();
        assertEquals(0.875f, Motion.out(0.5f));
        assertEquals(0.15625f, Motion.io(0.25f));
        assertTrue(Motion.out(-1f) == 0f && Motion.io(2f) == 1f);
        long now = Motion.now();
        assertEquals(1f, Motion.progress(now, 0));
        assertEquals(0f, Motion.progress(now + 5000, 1000));
        assertEquals(0.5f, Motion.progress(now - 500, 1000), 0.05f);
        assertEquals(0.5f, Motion.envelope(now - 250, 100, 100, 100), 0.1f);
        assertEquals(0f, Motion.envelope(now - 400, 100, 100, 100));
        assertEquals(0.5f, Motion.sweep(1000, 200, 100 - now), 0.1f);
        assertEquals(-1f, Motion.sweep(1000, 200, 500 - now));
        assertEquals(7f, Motion.shake(now - 125, 1000, 8f, 2), 0.4f);
        Motion.Tween tween = new Motion.Tween(0f, 100);
        tween.to(1f);
        assertTrue(tween.value() < 0.5f);
        Thread.sleep(120);
        tween.to(1f); // the same target again does not restart the fade
        assertEquals(1f, tween.value());
        try {
            InterfaceClientConfig.UI_REDUCED_MOTION.set(true);
            tween.to(0f);
            assertEquals(0f, tween.value());
            assertEquals(0.9f, Motion.pulse(1000, 0.2f, 0.9f));
            assertEquals(-1f, Motion.sweep(1000, 200, 100 - Motion.now()));
            assertEquals(0f, Motion.shake(Motion.now() - 125, 1000, 8f, 2));
            assertEquals(1f, Motion.envelope(Motion.now() - 50, 100, 100, 100));
            assertEquals(0.5f, Motion.progress(Motion.now() - 500, 1000), 0.05f);
        } finally {
            InterfaceClientConfig.UI_REDUCED_MOTION.set(false);
        }
    }

    private static String path(Sprite s) {
        return s.id().getPath();
    }

    private static String lower(Enum<?> e) {
        return e.name().toLowerCase(Locale.ROOT);
    }

    @Test
    void spriteFamiliesPickTheirVariantByStateSizeAndTier() {
        assertEquals(List.of(State.DISABLED, State.PRESSED, State.SELECTED, State.HOVER, State.NORMAL),
                List.of(State.of(false, true, true, true), State.of(true, true, true, true),
                        State.of(true, true, false, true), State.of(true, true, false, false), State.of(true, false, false, false)));
        assertEquals("menu/button_hover", path(SpriteFamilies.button(State.HOVER, false, 18)));
        assertEquals("menu/button_primary_small_disabled", path(SpriteFamilies.button(State.DISABLED, true, 17)));
        assertEquals("menu/close_small_hover", path(SpriteFamilies.closeButton(SpriteFamilies.Layout.COMPACT, true)));
        assertEquals("menu/close", path(SpriteFamilies.closeButton(SpriteFamilies.Layout.TALL, false)));
        assertEquals("menu/chip_selected_hover", path(SpriteFamilies.chip(true, true)));
        assertEquals("hud/skill_frame_toggled_small", path(SpriteFamilies.skillSlot(SpriteFamilies.SkillFrame.TOGGLED, true)));
        // Tables indexed by ordinal hold each constant's own art.
        for (SpriteFamilies.Chip c : SpriteFamilies.Chip.values()) assertEquals("hud/chip_" + lower(c), path(SpriteFamilies.chipGlyph(c)));
        for (SpriteFamilies.HexState h : SpriteFamilies.HexState.values()) assertEquals("menu/hex_" + lower(h), path(SpriteFamilies.hexNode(h)));
        for (SpriteFamilies.PillKind k : SpriteFamilies.PillKind.values()) assertEquals("menu/pill_" + lower(k), path(SpriteFamilies.pill(k)));
        assertEquals("menu/inv_slot_selected", path(SpriteFamilies.slot(SpriteFamilies.SlotState.SELECTED)));
        // L and M share the large art; S and XS have their own.
        assertSame(SpriteFamilies.tube(HudTier.L), SpriteFamilies.tube(HudTier.M));
        assertEquals("hud/tube_s", path(SpriteFamilies.tube(HudTier.S)));
        assertEquals("hud/orb_housing_hardcore_xs", path(SpriteFamilies.orbHousing(HudTier.XS, true)));
        assertEquals("hud/tube_cap_mp_s", path(SpriteFamilies.tubeCap(true, HudTier.S)));
        assertSame(Sprites.Hud.ROUND_SOCKET, SpriteFamilies.roundSocket(HudTier.M));
        assertSame(Sprites.Hud.ROUND_SOCKET_SM, SpriteFamilies.roundSocket(HudTier.XS));
        // Every sprite is listed once, with one size and border set per id (one .mcmeta each).
        List<Sprite> all = Sprites.all();
        Set<Object> ids = all.stream().map(Sprite::id).collect(Collectors.toSet());
        assertEquals(all.size(), ids.size());
        assertTrue(all.containsAll(List.of(SpriteFamilies.tubeCapGlint(HudTier.XS), Sheets.GEMS_6.sprite(), Sprites.Icon.PIN)));
    }
}
