package com.chad.tensurainterface.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.client.ui.HudTier;
import org.junit.jupiter.api.Test;

// Issue 5: the rect geometry layouts build on, and the size bands picked by screen size.
class KitLayoutRulesTest {
    @Test
    void rectHitTestsAreHalfOpenAndInsetsShrinkBothSides() {
        Rect r = new Rect(10, 20, 30, 40);
        assertTrue(r.contains(10, 20) && r.contains(39.9, 59.9));
        assertFalse(r.contains(40, 30) || r.contains(20, 60) || r.contains(9.9, 30));
        assertEquals(new Rect(13, 23, 24, 34), r.inset(3));
        assertEquals(new Rect(7, 25, 30, 40), r.offset(-3, 5));
        assertEquals(25, r.centerX());
        assertEquals(40, r.centerY());
        assertTrue(r.inset(15).isEmpty() && new Rect(0, 0, 5, -1).isEmpty() && Rect.EMPTY.isEmpty());
        assertFalse(Rect.EMPTY.contains(0, 0) || r.inset(20).contains(30, 40));
    }

    @Test
    void sizeClassTakesTheSmallerOfTheWidthAndHeightBandsAndMatchesHudTiers() {
        int[] widths = {840, 839, 640, 639, 480, 479}, heights = {450, 449, 340, 339, 270, 269};
        SizeClass[] want = {SizeClass.L, SizeClass.M, SizeClass.M, SizeClass.S, SizeClass.S, SizeClass.XS};
        for (int i = 0; i < 6; i++) {
            assertEquals(want[i], SizeClass.of(widths[i], 2000), "width " + widths[i]);
            assertEquals(want[i], SizeClass.of(2000, heights[i]), "height " + heights[i]);
        }
        assertEquals(SizeClass.S, SizeClass.of(960, 300));
        // The width bands are the HUD tiers' bands.
        for (int w = 0; w <= 1000; w++) assertEquals(HudTier.of(w).ordinal(), SizeClass.of(w, 2000).ordinal(), "width " + w);
    }
}
