package com.chad.tensurainterface.client.hud.view;

import java.util.Objects;

/**
 * Holds the active {@link HudArt} the HUD views draw with.
 */
public final class HudViews {

    /**
     * Starts with the placeholder, and setArt rejects null, so art() never returns null.
     */
    private static HudArt art = new PlaceholderHudArt();

    private HudViews() {}

    public static HudArt art() {
        return art;
    }

    /** Swap the active art; null is rejected. */
    public static void setArt(HudArt next) {
        art = Objects.requireNonNull(next, "art");
    }
}
