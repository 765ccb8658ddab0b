package com.chad.tensurainterface.client.hud;

/**
 * HUD element ids whose vanilla rendering is replaced. Id 3 is the only one
 * in the range 0-10 that is not.
 */
public final class TensuraHudFilter {
    private TensuraHudFilter() {}

    /**
     * This must list the same ids that isReplaced accepts.
     */
    public static final int[] REPLACED = {0, 1, 2, 4, 5, 6, 7, 8, 9, 10};

    /** Element id of trNIGHTmare's Spiritron. */
    public static final int TRNIGHTMARE_SPIRITRON = 10;

    /** True for an id listed in {@link #REPLACED}. */
    public static boolean isReplaced(int id) {
        // This matches REPLACED: 0 to 10 except 3.
        return id >= 0 && id <= 10 && id != 3;
    }
}
