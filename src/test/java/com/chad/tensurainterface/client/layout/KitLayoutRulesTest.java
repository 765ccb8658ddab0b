/*
 * Checks SizeClass.of one pixel either side of each band edge, for width and for height alone, and
 * that the smaller of the two bands wins.
 */
package com.chad.tensurainterface.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

// The size bands picked by screen size.
class KitLayoutRulesTest {
    @Test
    void sizeClassTakesTheSmallerOfTheWidthAndHeightBands() {
        int[] widths = {840, 839, 640, 639, 480, 479}, heights = {450, 449, 340, 339, 270, 269};
        // The expected bands give the edges: width L from 840, M from 640, S from 480, else XS;
        // height L from 450, M from 340, S from 270.
        SizeClass[] want = {SizeClass.L, SizeClass.M, SizeClass.M, SizeClass.S, SizeClass.S, SizeClass.XS};
        for (int i = 0; i < 6; i++) {
            // A 2000 other side never limits the band, so only the side under test decides it.
            assertEquals(want[i], SizeClass.of(widths[i], 2000), "width " + widths[i]);
            assertEquals(want[i], SizeClass.of(2000, heights[i]), "height " + heights[i]);
        }
        // A width of 960 alone would give L, but a height of 300 falls in S, so S results.
        assertEquals(SizeClass.S, SizeClass.of(960, 300));
    }
}
