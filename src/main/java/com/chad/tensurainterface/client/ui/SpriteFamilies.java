/*
 * Resolves widget and HUD chrome to kit sprites. Static tables are built once at class load,
 * mostly by small factories over Sprites.stretch and Sprites.nine. Public lookups turn a state,
 * flag, layout or HUD tier into an index into one of those tables. State.of folds raw widget
 * inputs into a State, and that ordinal, like the ordinals of the other enums here, picks the
 * table entry, so each table's order must track its enum. HUD pieces use three-entry tier tables
 * read through size().
 */
package com.chad.tensurainterface.client.ui;

import java.util.Locale;

/**
 * Sprite families: the state, size and tier variants of one piece of chrome, each a kit sprite.
 * HUD tiers share art by size: L and M use the large art, S and XS their own ("_s", "_xs").
 */
public final class SpriteFamilies {
    private SpriteFamilies() {
    }

    /** Widget states, {@link #of} folding the inputs by priority: disabled, pressed, selected, hover. */
    public enum State {
        NORMAL, HOVER, PRESSED, DISABLED, SELECTED;

        /**
         * Checks run in priority order, so a disabled widget reports DISABLED even while pressed,
         * and pressed beats selected. For example, enabled, hovered and selected gives SELECTED
         * rather than HOVER, and enabled with nothing else set gives NORMAL.
         */
        public static State of(boolean enabled, boolean hoveredOrFocused, boolean pressed, boolean selected) {
            if (!enabled) return DISABLED;
            if (pressed) return PRESSED;
            if (selected) return SELECTED;
            return hoveredOrFocused ? HOVER : NORMAL;
        }
    }

    /** Mirrors the menu's layout variants. */
    public enum Layout { REGULAR, TALL, COMPACT, SURVIVAL }

    /**
     * SlotState, HexState and PillKind ordinals index the SLOT, HEX and PILL tables directly, so
     * adding or reordering a constant needs the matching table reordered with it.
     */
    public enum SlotState { NORMAL, HOVER, SELECTED }

    /**
     * The ordinal times two indexes SKILL_SLOT, and the lowercased name forms the sprite path, so
     * renaming a constant changes which sprite it loads.
     */
    public enum SkillFrame { IDLE, DEEP, ACTIVE, INVALID, LOCKED, TOGGLED, HOVER }

    public enum HexState { NORMAL, READY, LOCKED }

    public enum PillKind { NEW, READY, TRACKED }

    public enum PresetState { NORMAL, ACTIVE, EDITING }

    public enum ToggleState { ON, OFF }

    /** HUD stat glyphs, one per {@code Sprites.Hud.CHIP_*}. */
    public enum Chip { FOOD, FOOD_HUNGER, ARMOR, AIR, BARRIER, MOUNT, BLOOD, SPIRITRON, NIHILITY }

    // Each table is indexed by enum ordinal (then by flag or size), so its order follows the enum.
    private static Sprite[] states(String path, int w, int h, int border) {
        // The array is sized from the enum so every State gets an entry. Each path takes the
        // lowercased state name, so menu/button with PRESSED becomes menu/button_pressed, and all
        // four borders share one width.
        Sprite[] out = new Sprite[State.values().length];
        for (State s : State.values()) {
            out[s.ordinal()] = Sprites.nine(path + "_" + s.name().toLowerCase(Locale.ROOT), w, h, border, border, border, border);
        }
        return out;
    }

    /** Large (L, M), S and XS art of one HUD piece, {@code w}/{@code h} per size. */
    private static Sprite[] tiers(String path, int[] w, int[] h) {
        // Index 0 is the large art, 1 the _s art and 2 the _xs art, matching size(). w and h must
        // each hold three sizes; ORB_GLASS, for example, gives 56, 40 and 28 px squares.
        return new Sprite[]{Sprites.stretch(path, w[0], h[0]), Sprites.stretch(path + "_s", w[1], h[1]),
                Sprites.stretch(path + "_xs", w[2], h[2])};
    }

    /**
     * Unlike tiers, every tier keeps the same width w and one uniform border, and only the height
     * varies. TUBE, for example, is 24x16, 24x14 and 24x12, each with 5 px borders.
     */
    private static Sprite[] nineTiers(String path, int w, int[] h, int border) {
        return new Sprite[]{Sprites.nine(path, w, h[0], border, border, border, border),
                Sprites.nine(path + "_s", w, h[1], border, border, border, border),
                Sprites.nine(path + "_xs", w, h[2], border, border, border, border)};
    }

    private static int size(HudTier tier) {
        // XS maps to 2 and S to 1. Any other tier, and also null, maps to 0, the large art.
        return tier == HudTier.XS ? 2 : tier == HudTier.S ? 1 : 0;
    }

    private static final Sprite[] BUTTON = states("menu/button", 32, 20, 4);
    private static final Sprite[] BUTTON_PRIMARY = states("menu/button_primary", 32, 20, 4);
    private static final Sprite[] BUTTON_SMALL = states("menu/button_small", 16, 14, 3);
    private static final Sprite[] BUTTON_PRIMARY_SMALL = states("menu/button_primary_small", 16, 14, 3);
    /**
     * Ordered so that in chip() hovered adds 1 and selected adds 2: idle, hover, selected idle,
     * selected hover.
     */
    private static final Sprite[] CHIP = {Sprites.nine("menu/chip", 24, 14, 4, 4, 4, 4),
            Sprites.nine("menu/chip_hover", 24, 14, 4, 4, 4, 4), Sprites.nine("menu/chip_selected_idle", 24, 14, 4, 4, 4, 4),
            Sprites.nine("menu/chip_selected_hover", 24, 14, 4, 4, 4, 4)};
    /**
     * Listed in Chip declaration order because chipGlyph indexes by Chip ordinal. These are the
     * same Sprite objects as the Hud constants.
     */
    private static final Sprite[] CHIP_GLYPH = {Sprites.Hud.CHIP_FOOD, Sprites.Hud.CHIP_FOOD_HUNGER,
            Sprites.Hud.CHIP_ARMOR, Sprites.Hud.CHIP_AIR, Sprites.Hud.CHIP_BARRIER, Sprites.Hud.CHIP_MOUNT,
            Sprites.Hud.CHIP_BLOOD, Sprites.Hud.CHIP_SPIRITRON, Sprites.Hud.CHIP_NIHILITY};
    /** Full layouts (REGULAR, TALL) draw the 14 px button one pixel up-left; the others 12 px. */
    private static final Sprite[] CLOSE = {Sprites.stretch("menu/close", 14, 14), Sprites.stretch("menu/close_hover", 14, 14),
            Sprites.stretch("menu/close_small", 12, 12), Sprites.stretch("menu/close_small_hover", 12, 12)};
    private static final Sprite[] RAIL_TAB = states("menu/rail_tab", 24, 22, 4);
    private static final Sprite[] RAIL_TAB_COMPACT = states("menu/rail_tab_compact", 22, 22, 4);
    private static final Sprite[] TAB = states("menu/codex_tab", 88, 20, 6);
    private static final Sprite[] SUBTAB = {Sprites.nine("menu/subtab", 16, 12, 4, 4, 4, 4),
            Sprites.nine("menu/subtab_on", 16, 12, 4, 4, 4, 4)};
    private static final Sprite[] TEXT_FIELD = {Sprites.nine("menu/text_field", 16, 16, 4, 4, 4, 4),
            Sprites.nine("menu/text_field_focused", 16, 16, 4, 4, 4, 4)};
    /**
     * Order follows SlotState: normal, hover, selected.
     */
    private static final Sprite[] SLOT = {Sprites.stretch("menu/inv_slot", 18, 18),
            Sprites.stretch("menu/inv_slot_hover", 18, 18), Sprites.stretch("menu/inv_slot_selected", 18, 18)};
    /**
     * Holds two entries per frame, regular then small. It is allocated here and filled by the
     * static block below, which runs after every field initializer above it.
     */
    private static final Sprite[] SKILL_SLOT = new Sprite[SkillFrame.values().length * 2];
    private static final Sprite[] HEX = {Sprites.stretch("menu/hex_normal", 22, 24),
            Sprites.stretch("menu/hex_ready", 22, 24), Sprites.stretch("menu/hex_locked", 22, 24)};
    private static final Sprite[] PILL = {Sprites.nine("menu/pill_new", 12, 7, 3, 2, 3, 2),
            Sprites.nine("menu/pill_ready", 12, 7, 3, 2, 3, 2), Sprites.nine("menu/pill_tracked", 12, 7, 3, 2, 3, 2)};
    private static final Sprite[] DEEP_PLATE = nineTiers("hud/deep_plate", 24, new int[]{24, 20, 18}, 6);
    /**
     * S and XS both resolve to the small socket, so this table repeats one sprite; all() keeps it
     * only once.
     */
    private static final Sprite[] ROUND_SOCKET = {Sprites.Hud.ROUND_SOCKET, Sprites.Hud.ROUND_SOCKET_SM, Sprites.Hud.ROUND_SOCKET_SM};
    private static final Sprite[] SHIMMER = tiers("hud/tube_shimmer", new int[]{16, 14, 12}, new int[]{12, 10, 8});
    private static final Sprite[] ORB_SHADOW = tiers("hud/orb_shadow", new int[]{62, 46, 34}, new int[]{62, 46, 34});
    private static final Sprite[] ORB_GLASS = tiers("hud/orb_glass", new int[]{56, 40, 28}, new int[]{56, 40, 28});
    private static final Sprite[] ORB_HOUSING = tiers("hud/orb_housing", new int[]{84, 60, 40}, new int[]{84, 60, 40});
    private static final Sprite[] ORB_HOUSING_HARDCORE = tiers("hud/orb_housing_hardcore", new int[]{84, 60, 40}, new int[]{84, 60, 40});
    private static final Sprite[] TUBE = nineTiers("hud/tube", 24, new int[]{16, 14, 12}, 5);
    private static final Sprite[] TUBE_RAIL = nineTiers("hud/tube_rail", 24, new int[]{16, 14, 12}, 5);
    private static final Sprite[] TUBE_GLASS = nineTiers("hud/tube_glass", 24, new int[]{12, 10, 8}, 3);
    /**
     * Collars are narrow and tall: 10x32 at large, 7x26 at S and 6x20 at XS.
     */
    private static final Sprite[] TUBE_COLLAR = tiers("hud/tube_collar", new int[]{10, 7, 6}, new int[]{32, 26, 20});
    private static final Sprite[] TUBE_CAP_GLINT = tiers("hud/tube_cap_glint", new int[]{8, 6, 6}, new int[]{16, 12, 10});
    private static final Sprite[] TUBE_CAP_MP = tiers("hud/tube_cap_mp", new int[]{16, 12, 10}, new int[]{16, 12, 10});
    private static final Sprite[] TUBE_CAP_AP = tiers("hud/tube_cap_ap", new int[]{16, 12, 10}, new int[]{16, 12, 10});

    static {
        // Regular frames are 22 px sockets, small ones 20 px.
        for (SkillFrame f : SkillFrame.values()) {
            String name = "hud/skill_frame_" + f.name().toLowerCase(Locale.ROOT);
            // The even index holds the regular 22 px frame and the odd index the _small 20 px one.
            // For example, ACTIVE (ordinal 2) fills entries 4 and 5.
            SKILL_SLOT[f.ordinal() * 2] = Sprites.stretch(name, 22, 22);
            SKILL_SLOT[f.ordinal() * 2 + 1] = Sprites.stretch(name + "_small", 20, 20);
        }
    }

    /** The backplate; buttons under 18 px tall use the small art. */
    public static Sprite button(State state, boolean primary, int h) {
        // The 18 px cut picks the art set. A 14 px tall button gets the 16x14 small art with 3 px
        // borders, and a 20 px one gets the 32x20 art with 4 px borders; primary then chooses
        // within the set.
        Sprite[] set = h < 18 ? (primary ? BUTTON_PRIMARY_SMALL : BUTTON_SMALL) : (primary ? BUTTON_PRIMARY : BUTTON);
        return set[state.ordinal()];
    }

    public static Sprite chip(boolean hovered, boolean selected) {
        // For example, hovered and selected gives 1 + 2 = 3, which is chip_selected_hover.
        return CHIP[(hovered ? 1 : 0) + (selected ? 2 : 0)];
    }

    public static Sprite chipGlyph(Chip chip) {
        return CHIP_GLYPH[chip.ordinal()];
    }

    public static Sprite closeButton(Layout layout, boolean hovered) {
        // Only REGULAR and TALL count as full, so COMPACT and SURVIVAL take the 12 px art. A
        // hovered COMPACT close button reads entry 3.
        boolean full = layout == Layout.REGULAR || layout == Layout.TALL;
        return CLOSE[(full ? 0 : 2) + (hovered ? 1 : 0)];
    }

    public static Sprite railTab(State state, boolean compact) {
        return (compact ? RAIL_TAB_COMPACT : RAIL_TAB)[state.ordinal()];
    }

    public static Sprite tab(State state) {
        return TAB[state.ordinal()];
    }

    public static Sprite subtab(boolean on) {
        return SUBTAB[on ? 1 : 0];
    }

    public static Sprite textField(boolean focused) {
        return TEXT_FIELD[focused ? 1 : 0];
    }

    public static Sprite slot(SlotState state) {
        return SLOT[state.ordinal()];
    }

    public static Sprite skillSlot(SkillFrame frame, boolean small) {
        // For example, a small INVALID frame (ordinal 3) reads entry 3 * 2 + 1 = 7.
        return SKILL_SLOT[frame.ordinal() * 2 + (small ? 1 : 0)];
    }

    public static Sprite hexNode(HexState state) {
        return HEX[state.ordinal()];
    }

    public static Sprite pill(PillKind kind) {
        return PILL[kind.ordinal()];
    }

    public static Sprite deepPlate(HudTier tier) {
        return DEEP_PLATE[size(tier)];
    }

    public static Sprite roundSocket(HudTier tier) {
        return ROUND_SOCKET[size(tier)];
    }

    public static Sprite shimmer(HudTier tier) {
        return SHIMMER[size(tier)];
    }

    public static Sprite orbShadow(HudTier tier) {
        return ORB_SHADOW[size(tier)];
    }

    public static Sprite orbGlass(HudTier tier) {
        return ORB_GLASS[size(tier)];
    }

    public static Sprite orbHousing(HudTier tier, boolean hardcore) {
        // hardcore swaps the whole housing table; the tier index is the same either way.
        return (hardcore ? ORB_HOUSING_HARDCORE : ORB_HOUSING)[size(tier)];
    }

    public static Sprite tube(HudTier tier) {
        return TUBE[size(tier)];
    }

    public static Sprite tubeRail(HudTier tier) {
        return TUBE_RAIL[size(tier)];
    }

    public static Sprite tubeGlass(HudTier tier) {
        return TUBE_GLASS[size(tier)];
    }

    public static Sprite tubeCollar(HudTier tier) {
        return TUBE_COLLAR[size(tier)];
    }

    public static Sprite tubeCapGlint(HudTier tier) {
        return TUBE_CAP_GLINT[size(tier)];
    }

    public static Sprite tubeCap(boolean magicule, HudTier tier) {
        // magicule selects the MP cap and otherwise the AP cap, each with its own three tier
        // sizes.
        return (magicule ? TUBE_CAP_MP : TUBE_CAP_AP)[size(tier)];
    }
}
