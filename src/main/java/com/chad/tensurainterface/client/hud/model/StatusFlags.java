package com.chad.tensurainterface.client.hud.model;

/**
 * Bits of {@link HudModel#status}: effects and states the HUD shows on its bars.
 */
public final class StatusFlags {
    /**
     * Vanilla poison.
     */
    public static final int POISON = 1;
    /**
     * Every flag is a distinct single bit, so flags combine with OR. A new flag needs an unused
     * bit.
     */
    public static final int WITHER = 1 << 1;
    /**
     * Frozen, or a Tensura frost/chill effect.
     */
    public static final int FROZEN = 1 << 2;

    /**
     * Tensura effects (TensuraMobEffects).
     */
    public static final int FATAL_POISON = 1 << 3;
    public static final int INFECTION = 1 << 4;
    public static final int CORROSION = 1 << 5;
    public static final int CURSE = 1 << 6;
    public static final int ABSORPTION = 1 << 7;
    /**
     * Non-zero severance.
     */
    public static final int SEVERANCE = 1 << 8;
    public static final int SOUL_DRAIN = 1 << 9;
    public static final int INSANITY = 1 << 10;
    /**
     * Vanilla.
     */
    public static final int HUNGER = 1 << 11;
    public static final int REGENERATION = 1 << 12;
    public static final int MAGICULE_POISON = 1 << 13;
    public static final int ENERGY_BLOCKADE = 1 << 14;
    public static final int MAGIC_INTERFERENCE = 1 << 15;

    /**
     * The one status that tints the health bar when several are set, in fixed priority order;
     * 0 when none applies.
     */
    public static int primaryHpTint(int status) {
        // The first match wins. For example, POISON | INFECTION tints as INFECTION. ABSORPTION,
        // SEVERANCE, HUNGER and REGENERATION never tint health.
        final int[] priority = {INFECTION, WITHER, FATAL_POISON, CORROSION, POISON, FROZEN, CURSE};
        for (int bit : priority) if ((status & bit) != 0) return bit;
        return 0;
    }

    /**
     * The one status that tints the spiritual health bar; 0 when none applies.
     */
    public static int primaryShpTint(int status) {
        // SOUL_DRAIN takes priority over INSANITY when both are set.
        if ((status & SOUL_DRAIN) != 0) return SOUL_DRAIN;
        if ((status & INSANITY) != 0) return INSANITY;
        return 0;
    }

    /**
     * With a multi-bit mask, this is true if any one of those bits is set.
     */
    public static boolean has(int status, int flag) {
        return (status & flag) != 0;
    }

    private StatusFlags() {
    }
}
