package com.chad.tensurainterface.client.ui;

/**
 * HUD size bands, smallest first, picked from the (HUD-scaled) GUI width. XS fits the 320 px
 * minimum; L has room for the side panels and 164 px bars either side of the action block.
 */
public enum HudTier {
    XS, S, M, L;

    /** 960 (1920 at scale 2) is L, 640 (scale 3) is M, 480 (scale 4) is S, 427 (854 at 2) is XS. */
    public static HudTier of(int guiWidth) {
        return guiWidth >= 840 ? L : guiWidth >= 640 ? M : guiWidth >= 480 ? S : XS;
    }
}
