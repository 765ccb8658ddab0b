/*
 * Declares the kit's GUI-atlas sprites as constants grouped into Hud, Menu and Icon, plus two
 * smooth textures. Each sprite is built through one of three package-private factories that fix
 * the namespace and the scaling kind, and SpriteFamilies and Sheets call the same factories for
 * their tables. all() gathers one list of distinct sprites by reflecting over the static fields of
 * the three groups, SpriteFamilies and Sheets. It walks arrays and unwraps sheets, so a constant
 * or table added to those classes is picked up without registering it.
 */
package com.chad.tensurainterface.client.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * The UI kit's GUI-atlas sprites ({@code textures/gui/sprites/<id path>.png}) and its smooth
 * textures, grouped by where they are drawn.
 */
public final class Sprites {
    private Sprites() {
    }

    /**
     * Stretch sprites carry zero borders; w and h record the natural size.
     */
    static Sprite stretch(String path, int w, int h) {
        return new Sprite(ResourceLocation.fromNamespaceAndPath("tensura_interface", path), w, h,
                Sprite.Kind.STRETCH, 0, 0, 0, 0);
    }

    /** l, t, r and b are the nine-slice borders; the sprite's .mcmeta states the same. */
    static Sprite nine(String path, int w, int h, int l, int t, int r, int b) {
        // Arguments go left, top, right, bottom. A zero pair keeps no border on that axis, as
        // VOICE_BANNER's 32, 0, 32, 0 keeps only its 32 px ends.
        return new Sprite(ResourceLocation.fromNamespaceAndPath("tensura_interface", path), w, h,
                Sprite.Kind.NINE, l, t, r, b);
    }

    static Sprite tile(String path, int w, int h) {
        // Tiled sprites also carry zero borders, and their size is the repeat period; XP_TICKS,
        // for example, repeats every 18 px.
        return new Sprite(ResourceLocation.fromNamespaceAndPath("tensura_interface", path), w, h,
                Sprite.Kind.TILE, 0, 0, 0, 0);
    }

    /** HUD pieces: action block, vitals, chips, skill slots, overlays. */
    public static final class Hud {
        private Hud() {
        }

        /**
         * With 12 px side borders and 8 px top and bottom borders, the 64x34 plate leaves a 40x18
         * centre that scales. The lower plate's 6 px caps leave a 40x19 centre.
         */
        public static final Sprite ACTION_PLATE = nine("hud/action_plate", 64, 34, 12, 8, 12, 8);
        public static final Sprite ACTION_PLATE_LOWER = nine("hud/action_plate_lower", 64, 31, 12, 6, 12, 6);
        public static final Sprite ARCH_GEM = stretch("hud/arch_gem", 6, 6);
        public static final Sprite ARCH_GEM_EVO = stretch("hud/arch_gem_evo", 6, 6);
        /**
         * The background is 18 px while the fill art is 14 px, so the fill is 4 px smaller on each
         * axis.
         */
        public static final Sprite ATTACK_INDICATOR_BG = stretch("hud/attack_indicator_bg", 18, 18);
        /** 14 px well art; drawn in part ({@link Draw#sub}) so the fill grows upward. */
        public static final Sprite ATTACK_INDICATOR_FILL = stretch("hud/attack_indicator_fill", 14, 14);
        public static final Sprite ATTACK_INDICATOR_GLYPH = stretch("hud/attack_indicator_glyph", 18, 18);
        // 9x9 stat glyphs.
        public static final Sprite CHIP_AIR = stretch("hud/chip_air", 9, 9);
        /**
         * CHIP_AIR_BURST and CHIP_SOUL have no Chip constant, so they reach all() only through
         * this group.
         */
        public static final Sprite CHIP_AIR_BURST = stretch("hud/chip_air_burst", 9, 9);
        public static final Sprite CHIP_ARMOR = stretch("hud/chip_armor", 9, 9);
        public static final Sprite CHIP_BARRIER = stretch("hud/chip_barrier", 9, 9);
        public static final Sprite CHIP_BLOOD = stretch("hud/chip_blood", 9, 9);
        public static final Sprite CHIP_FOOD = stretch("hud/chip_food", 9, 9);
        public static final Sprite CHIP_FOOD_HUNGER = stretch("hud/chip_food_hunger", 9, 9);
        public static final Sprite CHIP_MOUNT = stretch("hud/chip_mount", 9, 9);
        public static final Sprite CHIP_NIHILITY = stretch("hud/chip_nihility", 9, 9);
        public static final Sprite CHIP_SOUL = stretch("hud/chip_soul", 9, 9);
        public static final Sprite CHIP_SPIRITRON = stretch("hud/chip_spiritron", 9, 9);
        // Ramp fill strips, stretched along a bar.
        public static final Sprite FILL_HP = stretch("hud/fill_hp", 16, 4);
        public static final Sprite FILL_SHP = stretch("hud/fill_shp", 16, 4);
        public static final Sprite FILL_MP = stretch("hud/fill_mp", 16, 4);
        public static final Sprite FILL_AP = stretch("hud/fill_ap", 16, 4);
        public static final Sprite FILL_EVO = stretch("hud/fill_evo", 16, 4);
        public static final Sprite FILL_GOLD = stretch("hud/fill_gold", 16, 4);
        public static final Sprite GLYPH_LOCK = stretch("hud/glyph_lock", 7, 8);
        public static final Sprite GLYPH_NOMP = stretch("hud/glyph_nomp", 5, 8);
        public static final Sprite HOTBAR = stretch("hud/hotbar", 182, 22);
        public static final Sprite HOTBAR_SELECTION = stretch("hud/hotbar_selection", 24, 22);
        /**
         * JUMP_FILL and XP_FILL are 180 px wide, 2 px narrower than the 182 px HOTBAR.
         */
        public static final Sprite JUMP_FILL = stretch("hud/jump_fill", 180, 3);
        public static final Sprite JUMP_FILL_FULL = stretch("hud/jump_fill_full", 180, 3);
        public static final Sprite KEYSTONE_ARCH = stretch("hud/keystone_arch", 24, 12);
        public static final Sprite LEDGER_HEADER = stretch("hud/ledger_header", 160, 10);
        public static final Sprite LEVEL_LOZENGE = stretch("hud/level_lozenge", 24, 12);
        /**
         * The XS lozenge is separate 20x9 art, not the 24x12 lozenge scaled down.
         */
        public static final Sprite LEVEL_LOZENGE_XS = stretch("hud/level_lozenge_xs", 20, 9);
        public static final Sprite MINIMAP_NORTH = stretch("hud/minimap_north", 8, 9);
        /**
         * The 6 px ends and 4 px caps leave a 12x6 centre on the 24x14 pill.
         */
        public static final Sprite MINIMAP_PILL = nine("hud/minimap_pill", 24, 14, 6, 4, 6, 4);
        public static final Sprite MODE_BADGE = stretch("hud/mode_badge", 8, 8);
        /**
         * Uses the same 12/8 border set as ACTION_PLATE on a wider 150x28 plate.
         */
        public static final Sprite MODE_LEDGER = nine("hud/mode_ledger", 150, 28, 12, 8, 12, 8);
        public static final Sprite OFFHAND_SOCKET = stretch("hud/offhand_socket", 22, 22);
        public static final Sprite ORB_CROWN = stretch("hud/orb_crown", 22, 12);
        public static final Sprite ORB_CROWN_LIT = stretch("hud/orb_crown_lit", 22, 12);
        /** Designed for an orb radius of 26, centred on its point (46, 46). */
        public static final Sprite ORB_LOW_PULSE = stretch("hud/orb_low_pulse", 92, 92);
        public static final Sprite PRESET_MEDALLION = stretch("hud/preset_medallion", 22, 22);
        public static final Sprite PRESET_MEDALLION_XS = stretch("hud/preset_medallion_xs", 18, 18);
        public static final Sprite PRESET_TOAST = nine("hud/preset_toast", 64, 20, 8, 6, 8, 6);
        /**
         * These two are also the entries of the SpriteFamilies round-socket tier table.
         */
        public static final Sprite ROUND_SOCKET = stretch("hud/round_socket", 22, 22);
        public static final Sprite ROUND_SOCKET_SM = stretch("hud/round_socket_sm", 18, 18);
        public static final Sprite SIGIL_DODGE = stretch("hud/sigil_dodge", 16, 16);
        /**
         * The 34 px glows and the 30 px ready ring are larger than the 22 px regular skill frame.
         */
        public static final Sprite SKILL_GLOW_AWAITING = stretch("hud/skill_glow_awaiting", 34, 34);
        public static final Sprite SKILL_GLOW_TOGGLE = stretch("hud/skill_glow_toggle", 34, 34);
        public static final Sprite SKILL_PENDING = stretch("hud/skill_pending", 16, 2);
        public static final Sprite SKILL_READY_RING = stretch("hud/skill_ready_ring", 30, 30);
        public static final Sprite SKILL_SLOT_EMPTY = stretch("hud/skill_slot_empty", 16, 16);
        public static final Sprite SKILL_SLOT_TOGGLED = stretch("hud/skill_slot_toggled", 22, 22);
        public static final Sprite SKILL_TOGGLE_PIP = stretch("hud/skill_toggle_pip", 5, 5);
        public static final Sprite SKILL_WELL = stretch("hud/skill_well", 16, 16);
        public static final Sprite WING_SOCKET_L = stretch("hud/wing_socket_l", 44, 42);
        public static final Sprite WING_SOCKET_R = stretch("hud/wing_socket_r", 44, 42);
        public static final Sprite WING_SOCKET_R_CLOSED = stretch("hud/wing_socket_r_closed", 44, 42);
        public static final Sprite XP_FILL = stretch("hud/xp_fill", 180, 3);
        /**
         * Borders of 3, 2, 3, 2 on a 16x5 frame leave a 10x1 centre to stretch along the bar.
         */
        public static final Sprite XP_FRAME = nine("hud/xp_frame", 16, 5, 3, 2, 3, 2);
        /** Tick marks every 18 px, repeated along the bar. */
        public static final Sprite XP_TICKS = tile("hud/xp_ticks", 18, 3);
    }

    /** Codex menu chrome. */
    public static final class Menu {
        private Menu() {
        }

        /**
         * The bar frame and hairline boxes keep 2 px on every side. An 8x8 box therefore has a 4x4
         * stretchable centre, and the 8x6 bar frame a 4x2 one.
         */
        public static final Sprite BAR_FRAME = nine("menu/bar_frame", 8, 6, 2, 2, 2, 2);
        public static final Sprite BOX_HAIRLINE_DEEP = nine("menu/box_hairline_deep", 8, 8, 2, 2, 2, 2);
        public static final Sprite BOX_HAIRLINE_GOLD300 = nine("menu/box_hairline_gold300", 8, 8, 2, 2, 2, 2);
        public static final Sprite BOX_HAIRLINE_GOLD700 = nine("menu/box_hairline_gold700", 8, 8, 2, 2, 2, 2);
        /** Button frame overlays of {@link MenuImageArt#buttonFrame}. */
        public static final Sprite BUTTON_FRAME = nine("menu/button_frame", 32, 20, 4, 4, 4, 4);
        public static final Sprite BUTTON_FRAME_LIT = nine("menu/button_frame_lit", 32, 20, 4, 4, 4, 4);
        public static final Sprite BUTTON_SHIMMER = stretch("menu/button_shimmer", 24, 20);
        /**
         * This is a 16x11 art with 4/3 borders, separate from the 24x14 chip table in
         * SpriteFamilies.
         */
        public static final Sprite CHIP_SELECTED = nine("menu/chip_selected", 16, 11, 4, 3, 4, 3);
        public static final Sprite EMBLEM_RING_28 = stretch("menu/emblem_ring_28", 28, 28);
        public static final Sprite EVO_SEAL = stretch("menu/evo_seal", 96, 96);
        public static final Sprite FLEURON = stretch("menu/fleuron", 9, 7);
        public static final Sprite MODAL = nine("menu/modal", 32, 32, 10, 10, 10, 10);
        public static final Sprite RESULT_FRAME = stretch("menu/result_frame", 26, 26);
        /**
         * Only the top and bottom keep 4 px each, so a rule of any height keeps its end caps. The
         * 3 px width has no side border and stretches whole.
         */
        public static final Sprite RULE_V_DEEP = nine("menu/rule_v_deep", 3, 16, 0, 4, 0, 4);
        public static final Sprite SLOT = nine("menu/slot", 18, 18, 2, 2, 2, 2);
        public static final Sprite SLOT_GHOST_BOOTS = stretch("menu/slot_ghost_boots", 16, 16);
        public static final Sprite SLOT_GHOST_CHEST = stretch("menu/slot_ghost_chest", 16, 16);
        public static final Sprite SLOT_GHOST_HELMET = stretch("menu/slot_ghost_helmet", 16, 16);
        public static final Sprite SLOT_GHOST_LEGS = stretch("menu/slot_ghost_legs", 16, 16);
        public static final Sprite SLOT_GHOST_OFFHAND = stretch("menu/slot_ghost_offhand", 16, 16);
        /**
         * The locked slot has the same 18x18 size and 2 px rim as SLOT.
         */
        public static final Sprite SLOT_LOCKED = nine("menu/slot_locked", 18, 18, 2, 2, 2, 2);
        public static final Sprite TAB_SELECTED = stretch("menu/tab_selected", 88, 26);
        /**
         * Top and bottom borders are zero, so only the 32 px ends are protected and height scales
         * the whole art.
         */
        public static final Sprite VOICE_BANNER = nine("menu/voice_banner", 128, 28, 32, 0, 32, 0);
        public static final Sprite VOICE_BANNER_GEM = stretch("menu/voice_banner_gem", 16, 10);
        public static final Sprite WELL_BAND = nine("menu/well_band", 32, 14, 4, 3, 4, 3);
    }

    /** 16x16 glyphs for buttons, popovers and the tray. */
    public static final class Icon {
        private Icon() {
        }

        public static final Sprite BACK = stretch("icon/back", 16, 16);
        public static final Sprite BACKPACK = stretch("icon/backpack", 16, 16);
        public static final Sprite BOOK = stretch("icon/book", 16, 16);
        public static final Sprite CHECK = stretch("icon/check", 16, 16);
        public static final Sprite CHEVRON_DOWN = stretch("icon/chevron_down", 16, 16);
        public static final Sprite CLOCK = stretch("icon/clock", 16, 16);
        /**
         * A 16 px glyph, separate from the 14 px and 12 px close-button art in SpriteFamilies.
         */
        public static final Sprite CLOSE = stretch("icon/close", 16, 16);
        public static final Sprite CODEX = stretch("icon/codex", 16, 16);
        public static final Sprite CROWN = stretch("icon/crown", 16, 16);
        public static final Sprite EYE = stretch("icon/eye", 16, 16);
        public static final Sprite FUNNEL = stretch("icon/funnel", 16, 16);
        public static final Sprite HOURGLASS = stretch("icon/hourglass", 16, 16);
        public static final Sprite LOCK = stretch("icon/lock", 16, 16);
        public static final Sprite MAP = stretch("icon/map", 16, 16);
        public static final Sprite PIN = stretch("icon/pin", 16, 16);
        public static final Sprite PLUS = stretch("icon/plus", 16, 16);
        public static final Sprite RING = stretch("icon/ring", 16, 16);
        public static final Sprite SEARCH = stretch("icon/search", 16, 16);
        public static final Sprite STAR = stretch("icon/star", 16, 16);
        public static final Sprite TREE = stretch("icon/tree", 16, 16);
        public static final Sprite UNLOCK = stretch("icon/unlock", 16, 16);
    }

    /** The kit's smooth textures (outside the atlas), checked after each reload. */
    public static final class Smooth {
        private Smooth() {
        }

        /**
         * Each file is twice its view size on each axis: 960x540 drawn at 480x270, and 512x512 at
         * 256x256. Unlike sprite ids, the path already includes textures/ and .png.
         */
        public static final SmoothTex MENU_BACKDROP = new SmoothTex("textures/gui/menu/backdrop.png", 960, 540, 480, 270);
        public static final SmoothTex ASTROLABE = new SmoothTex("textures/gui/menu/astrolabe.png", 512, 512, 256, 256);
        /**
         * all() leaves this group out and collect ignores SmoothTex values, so these textures are
         * listed here instead.
         */
        public static final List<SmoothTex> ALL = List.of(MENU_BACKDROP, ASTROLABE);
    }

    /**
     * Every kit sprite: the groups above, the {@link SpriteFamilies} tables and the
     * {@link Sheets}, each once.
     */
    public static List<Sprite> all() {
        // A LinkedHashSet drops repeats and keeps first-seen order. Sprite is a record, so two
        // entries count as one only when id, size, kind and borders all match; shared objects such
        // as the chip glyphs inside CHIP_GLYPH are kept once, at their Hud position.
        Set<Sprite> out = new LinkedHashSet<>();
        // Hud is scanned first, so its constants lead the list, followed by Menu, Icon, the family
        // tables and the sheets.
        for (Class<?> group : new Class<?>[]{Hud.class, Menu.class, Icon.class, SpriteFamilies.class, Sheets.class}) {
            for (Field field : group.getDeclaredFields()) {
                // get(null) only works on static fields, so instance fields are skipped, and
                // synthetic fields are skipped as well.
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    // SpriteFamilies keeps its tables private, so access must be opened before
                    // get(null). Reading a static field also initializes its class, which runs the
                    // SpriteFamilies static block that fills SKILL_SLOT.
                    field.setAccessible(true);
                    collect(field.get(null), out);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // Reflective and runtime failures are rethrown with the field named, so one
                    // bad table stops the whole listing instead of being skipped.
                    throw new IllegalStateException("sprite table " + field, e);
                }
            }
        }
        // Returns a new ArrayList in set order.
        return new ArrayList<>(out);
    }

    private static void collect(Object value, Set<Sprite> out) {
        // Sprites are added directly, a sheet contributes its single atlas sprite, and any object
        // array, including Sprite[], is walked recursively. Null entries and every other value
        // type fall through and are ignored.
        if (value instanceof Sprite sprite) out.add(sprite);
        else if (value instanceof Sheets.SpriteSheet sheet) out.add(sheet.sprite());
        else if (value instanceof Object[] array) for (Object o : array) collect(o, out);
    }
}
