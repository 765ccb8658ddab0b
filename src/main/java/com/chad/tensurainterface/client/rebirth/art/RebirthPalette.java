/*
 * Holds the Rebirth colour tokens as ARGB ints with the alpha byte first. Most are fully opaque
 * (0xFF), while SPARKLE, TIER_ROW and RANDOM_FACE carry partial alpha.
 */
package com.chad.tensurainterface.client.rebirth.art;

/**
 * Rebirth colour tokens (ARGB).
 */
public final class RebirthPalette {
    /**
     * VOID_0 to VOID_3 brighten step by step in every channel, from 01,02,06 up to 10,1A,48.
     */
    public static final int VOID_0 = 0xFF010206;
    public static final int VOID_1 = 0xFF050818;
    public static final int VOID_2 = 0xFF0A1030;
    public static final int VOID_3 = 0xFF101A48;

    public static final int STAR = 0xFFDDE6FF;
    public static final int STAR_CYAN = 0xFF8FF3FF;
    /**
     * Alpha 0x73 is 115 of 255, a little under half opacity.
     */
    public static final int SPARKLE = 0x73CFF7FF;
    public static final int SOUL = 0xFFBFF6FF;
    public static final int EDGE = 0xFF6FD8FF;

    /**
     * FATE has the same value as STAR_CYAN but is a separate constant, so changing one leaves the
     * other as is.
     */
    public static final int FATE = 0xFF8FF3FF;
    /**
     * SPECIAL equals CAT_INTRINSIC, and STAR_FILL below equals HOLD_ARC; each is still its own
     * constant.
     */
    public static final int SPECIAL = 0xFF55FFFF;
    public static final int TDL_TEXT = 0xFFC266FF;
    public static final int AWONLY_TEXT = 0xFFD9B8FF;
    public static final int HERO = 0xFFFFE27A;
    public static final int STAR_FILL = 0xFFFFE9A0;

    public static final int ROOT_DISC = 0xFF0B1336;
    public static final int OVERLAY_BODY = 0xFF0B0F2F;
    /**
     * Alpha 0xE6 is 230 of 255, about 90% opacity; RANDOM_FACE uses the same alpha.
     */
    public static final int TIER_ROW = 0xE60F3A22;
    public static final int HOLD_TRACK = 0xFF101838;
    public static final int HOLD_ARC = 0xFFFFE9A0;
    public static final int RUNE_OFF = 0xFF3A4E9E;
    public static final int RUNE_ON = 0xFFFFF1BF;
    public static final int PAN_TRACK = 0xFF060918;
    public static final int RANDOM_FACE = 0xE60B2A4A;
    public static final int EP_TRACK = 0xFF0A0F26;
    public static final int DIFF_EASY = 0xFF6EF0A0;
    public static final int DIFF_INTER = 0xFFFFC24D;
    public static final int DIFF_HARD = 0xFFFF8A5C;
    public static final int DIFF_EXTREME = 0xFFFF5A6A;
    public static final int DIFF_UNRATED = 0xFF9CA4CB;

    public static final int PIP_OFF = 0xFF2A3266;
    public static final int SUB = 0xFFB9C2E8;
    public static final int TEXT_2 = 0xFFDCE4FF;
    public static final int BAD = 0xFFFF8A7A;
    public static final int MP = 0xFF4FD2FF;
    public static final int AP = 0xFFFFC23D;
    public static final int EP = 0xFFFB9D22;

    public static final int MODE_FIRST = 0xFF1F74E0;
    public static final int MODE_RESET = 0xFF7A4FC8;
    public static final int MODE_MAGIC = 0xFF0E8A8A;
    public static final int MODE_BROWSE = 0xFF8A6420;
    public static final int CAT_RESISTANCE = 0xFF00AAAA;
    public static final int CAT_INTRINSIC = 0xFF55FFFF;
    public static final int CAT_COMMON = 0xFF55FF55;
    public static final int CAT_EXTRA = 0xFFFFFF55;
    public static final int CAT_UNIQUE = 0xFFFFAA00;
    public static final int CAT_ULTIMATE = 0xFFFF5555;

    private RebirthPalette() {
    }
}
