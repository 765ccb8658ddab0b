package com.chad.tensurainterface.client.compat.ftbchunks;

import dev.ftb.mods.ftbchunks.client.gui.LargeMapScreen;

/**
 * Wraps FTB Chunks' fullscreen map so other classes never reference it directly.
 */
public final class FtbChunksCompat {

    private FtbChunksCompat() {}

    /** Open FTB Chunks' large map. */
    public static boolean openMap() {
        // Passes FTB Chunks' result through unchanged.
        return LargeMapScreen.openMap();
    }
}
