package com.chad.tensurainterface.client.layout;

import com.chad.tensurainterface.client.ui.HudTier;

/**
 * Screen size bands, smallest first, picked from the scaled GUI size. The width bands match
 * {@link HudTier}; a short screen drops to a smaller band.
 */
public enum SizeClass {
    XS, S, M, L;

    public static SizeClass of(int width, int height) {
        // The smaller of the width band and the height band wins: 960x540 is L, 960x300 is S.
        int byWidth = HudTier.of(width).ordinal();
        int byHeight = height >= 450 ? 3 : height >= 340 ? 2 : height >= 270 ? 1 : 0;
        return values()[Math.min(byWidth, byHeight)];
    }
}
