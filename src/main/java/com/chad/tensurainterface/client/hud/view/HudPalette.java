/*
 * Holds the HUD's colour constants as ARGB ints, plus two lookups that pick a two-stop HP liquid
 * gradient and an SHP fill colour from an integer flag. The class cannot be instantiated and keeps
 * no state beyond its constants. Each lookup returns one of its own stored values and falls back
 * to the plain HP or SHP colour for any value it does not list.
 */
package com.chad.tensurainterface.client.hud.view;

/**
 * The HUD's colour constants.
 * <p>
 * All colours are ARGB ints as GuiGraphics expects.
 */
public final class HudPalette {

    /**
     * Private so the class is only used through its static members.
     */
    private HudPalette() {}

    // ==== Panels =========================================================
    public static final int PANEL = 0xB0041D2C;

    public static final int PANEL_EDGE = 0xFF1B5161;

    public static final int FRAME = 0xFF424242;

    public static final int FRAME_LIGHT = 0xFF9C9C9C;

    // ==== Slots ==========================================================
    public static final int SLOT = 0xC002141C;

    public static final int SLOT_EDGE = 0xFF326979;

    public static final int SLOT_SELECTED = 0xFFE6C757;

    /**
     * Same RGB as SLOT_EDGE, but alpha 0x60 makes the empty-slot mark a faint version of the slot
     * border.
     */
    public static final int SLOT_EMPTY_MARK = 0x60326979;

    // ==== Text ===========================================================
    public static final int TEXT = 0xFFFFFFFF;

    public static final int TEXT_DIM = 0xFFAAAAAA;

    public static final int TEXT_EP = 0xFFFB9D22;

    public static final int TEXT_KEY = 0xFFE8D9A8;

    /**
     * Same value as TEXT, kept separate so cooldown text can be recoloured without touching normal
     * text.
     */
    public static final int TEXT_COOLDOWN = 0xFFFFFFFF;

    /**
     * Same value as XP, so XP text matches the XP bar fill until one of them is changed.
     */
    public static final int TEXT_XP = 0xFF80FF20;

    // ==== Player block ===================================================
    public static final int ORB_EMPTY = 0xE0180A10;

    /**
     * Also the top stop of LIQUID_HP, so changing it also changes the gradient hpLiquid returns by
     * default.
     */
    public static final int HP_TOP = 0xFFCF573C;

    /**
     * Also the bottom stop of LIQUID_HP.
     */
    public static final int HP_BOTTOM = 0xFF752438;

    public static final int HP_MENISCUS = 0xFFF08A6A;

    public static final int HP_GHOST = 0xFFFFE6C8;

    public static final int HP_PULSE = 0xFFFF2020;

    public static final int ABSORPTION_TOP = 0xE0FCEC9C;
    public static final int ABSORPTION_BOTTOM = 0xE0DC9C14;
    public static final int SEVERANCE = 0xF05C4454;
    public static final int SEVERANCE_EDGE = 0xFF7C5C6C;
    public static final int SHP_TRACK = 0xC0411D23;

    public static final int SHP = 0xFFCF8F3C;
    /**
     * Equal to HP_GHOST in value but a separate constant, so changing one leaves the other as it
     * is.
     */
    public static final int SHP_GHOST = 0xFFFFE6C8;
    public static final int SHP_SOUL_DRAIN = 0xFF7A4FC0;
    public static final int SHP_INSANITY = 0xFFB04FA0;

    // ==== Bars ===========================================================
    public static final int BAR_TRACK = 0xC0101820;

    public static final int MAGICULE = 0xFF4F8FBA;
    public static final int MAGICULE_TOP = 0xFF81E2DE;
    public static final int MAGICULE_SHADOW = 0xFF253A5E;
    public static final int AURA = 0xFFBE882B;

    public static final int AURA_TOP = 0xFFE6C757;
    public static final int AURA_SHADOW = 0xFF60322C;
    public static final int BAR_GHOST = 0xFFFFF4E0;

    public static final int MOUNT = 0xFFA53030;

    public static final int MOUNT_TOP = 0xFFCF573C;

    public static final int XP_TRACK = 0xC0102010;

    public static final int XP = 0xFF80FF20;
    public static final int JUMP = 0xFFE6A040;

    public static final int JUMP_COOLDOWN = 0xFF707070;

    /**
     * Black at alpha 0xB0, so a sweep darkens what it covers while leaving it partly visible.
     */
    public static final int COOLDOWN_SWEEP = 0xB0000000;
    public static final int TOGGLED = 0xFF55FFFF;
    /**
     * Red at alpha 0x80, roughly half transparent, so the icon under it stays readable.
     */
    public static final int INSUFFICIENT = 0x80A02020;
    public static final int MISSING_ICON = 0xFF3C5E8B;

    public static final int PRESET_FLASH = 0xFFFFFFFF;

    public static final int BLOOD = 0xFFB01818;

    public static final int BLOOD_LOW = 0xFF5A1010;
    public static final int SPIRITRON = 0xFF7FE0FF;

    public static final int SPIRITRON_EMPTY = 0xFF3A6070;
    public static final int NIHILITY = 0xFFB070FF;

    public static final int NIHILITY_DARK = 0xFF2A0A35;

    // ==== Phainon state edge =============================================
    public static final int PHAINON_EDGE = 0xC0E8C060;

    // ==== HP liquid stops: top colour, bottom colour ======================
    private static final int[] LIQUID_HP =             { HP_TOP, HP_BOTTOM };
    /**
     * Each LIQUID_ array holds exactly two stops: index 0 is the top colour and index 1 the
     * bottom. hpLiquid hands out these arrays themselves, so a caller that writes into one changes
     * it for every later lookup.
     */
    private static final int[] LIQUID_POISON =         { 0xFF7FBF3F, 0xFF2F5F1F };
    private static final int[] LIQUID_WITHER =         { 0xFF5A5A5A, 0xFF141414 };
    private static final int[] LIQUID_FROZEN =         { 0xFFA8E4FF, 0xFF3A78B0 };
    private static final int[] LIQUID_FATAL_POISON =   { 0xFF9A5FD0, 0xFF3A1F55 };
    private static final int[] LIQUID_INFECTION =      { 0xFFB0C040, 0xFF4A5020 };
    private static final int[] LIQUID_CORROSION =     { 0xFFC8A838, 0xFF5A4A10 };
    private static final int[] LIQUID_CURSE =          { 0xFF8A3A9A, 0xFF2A0A35 };

    /** Liquid stops for the given HP liquid flag; any other value gets the plain HP stops. */
    public static int[] hpLiquid(int liquid) {
        // Only exact values match. Every case is a single bit (1, 2, 4, 8, 0x10, 0x20, 0x40), so a
        // combined value such as 3 (1 | 2) matches no case and gets the plain HP stops. A caller
        // holding several flags must reduce them to one first.
        return switch (liquid) {
            case 1 -> LIQUID_POISON;
            case 2 -> LIQUID_WITHER;
            case 4 -> LIQUID_FROZEN;
            case 8 -> LIQUID_FATAL_POISON;
            case 0x10 -> LIQUID_INFECTION;
            case 0x20 -> LIQUID_CORROSION;
            case 0x40 -> LIQUID_CURSE;
            // Also covers 0, negative values and any value above 0x40 that is not listed.
            default -> LIQUID_HP;
        };
    }

    /** SHP colour for the given state flag: soul drain, insanity, or plain SHP. */
    public static int shpColour(int state) {
        // Exact match again: 512 gives soul drain and 1024 insanity, but 1536 (both bits set) or
        // any value with extra bits falls to plain SHP.
        return switch (state) {
            case 512 -> SHP_SOUL_DRAIN;
            case 1024 -> SHP_INSANITY;
            default -> SHP;
        };
    }
}
