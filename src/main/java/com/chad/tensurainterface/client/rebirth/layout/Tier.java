package com.chad.tensurainterface.client.rebirth.layout;

/**
 * Size tiers of the rebirth screens, largest first. The wide tiers stretch
 * with the screen; COMPACT and SURVIVAL draw a fixed canvas centred in it.
 * The canvas size is also the smallest screen a tier is picked for.
 */
public enum Tier {
    GRAND(true, 800, 450),
    REGULAR(true, 560, 320),
    /** The VOID_BACKDROP art size. */
    COMPACT(false, 480, 270),
    /** Fits Minecraft's smallest GUI, 320×240. */
    SURVIVAL(false, 320, 240);

    private final boolean wide;
    private final int canvasW;
    private final int canvasH;

    Tier(boolean wide, int canvasW, int canvasH) {
        this.wide = wide;
        this.canvasW = canvasW;
        this.canvasH = canvasH;
    }

    /** The largest tier whose canvas fits the GUI-scaled screen; SURVIVAL when none does. */
    public static Tier pick(int width, int height) {
        for (Tier t : values()) {
            if (width >= t.canvasW && height >= t.canvasH) return t;
        }
        return SURVIVAL;
    }

    public boolean wide() {
        return wide;
    }

    public int canvasW() {
        return canvasW;
    }

    public int canvasH() {
        return canvasH;
    }

    /** Canvas origin: 0 on a wide tier, else centred as the container screen's leftPos. */
    public int canvasX(int screenW) {
        return wide ? 0 : (screenW - canvasW) / 2;
    }

    public int canvasY(int screenH) {
        return wide ? 0 : (screenH - canvasH) / 2;
    }
}
