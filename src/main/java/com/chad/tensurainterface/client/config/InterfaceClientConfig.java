package com.chad.tensurainterface.client.config;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.hud.model.HudFormat;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.ui.EditorGrid;
import com.chad.tensurainterface.client.ui.Ui;
import com.chad.tensurainterface.client.ui.UiFonts;
import com.chad.tensurainterface.config.InterfaceCommonConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-only config (tensura_interface-client.toml).
 */
public final class InterfaceClientConfig {

    public static final String FILE_NAME = "tensura_interface-client.toml";

    public static final ModConfigSpec SPEC;

    /** Master switch for every client feature. Read through {@link #enabled()}. */
    public static final ModConfigSpec.BooleanValue ENABLED;

    // ===== hud — the in-game Tempest Interface HUD =====
    /** Master toggle: whether the Tempest Interface HUD replaces the vanilla game HUD. */
    public static final ModConfigSpec.BooleanValue HUD_ENABLED;
    /** Whether Tensura's HUD pieces are hidden while our HUD is on. True hides the status panel,
     *  the magicule/aura bars, the ability strip and the decorations, plus the addon strips/meters
     *  drawn through them; Tensura's analysis panel and the full-screen effect overlays stay. */
    public static final ModConfigSpec.BooleanValue HUD_HIDE_TENSURA_HUD;
    /** Whether the 8-slot skill bar is drawn above the hotbar. */
    public static final ModConfigSpec.BooleanValue HUD_SKILL_BAR;
    /** Whether the 3-slot deep bar is shown next to the skill bar while an addon's deep slots are active. */
    public static final ModConfigSpec.BooleanValue HUD_DEEP_BAR;
    /** Whether to raise Gui.leftHeight/rightHeight so other mods stack above the Action Block. */
    public static final ModConfigSpec.BooleanValue HUD_RAISE_OTHER_HUDS;
    /** Whether to move the unfocused chat up so it clears the HP orb and, on narrow screens, the
     *  action bar. */
    public static final ModConfigSpec.BooleanValue HUD_MOVE_CHAT;
    /** How big numbers are shortened: COMPACT = 3 significant digits (12.3K, 1.24M, 5.60B);
     *  TENSURA = Tensura's own RenderHelper.getShortenedNumber. */
    public static final ModConfigSpec.EnumValue<HudFormat.Style> HUD_NUMBER_FORMAT;
    /** The HUD type. TEMPEST = the original layout (the default). The themed types: SLIME /
     *  DEMON_LORD / TRUE_HERO / STORM_DRAGON / PREDATOR / GREAT_SAGE, each with an alternative
     *  layout (_DOME / _CREST / _SWORD / _HORNS / _MAW / _RETICLE). A themed type needs a HUD of
     *  640 px or more — on a smaller HUD the Tempest layout is drawn. Changed in game from the
     *  Options menu. */
    public static final ModConfigSpec.EnumValue<com.chad.tensurainterface.client.hud.view.HudStyle> HUD_STYLE;
    /** The dragged positions of the HUD's parts. One entry per moved part:
     *  "<hud type>.<part>=<dx>,<dy>" — the part's offset from where its type puts it, in HUD px.
     *  Edited through Customise layout; empty = every part where its type puts it. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HUD_PIECE_OFFSETS;
    /** Grid selected in the HUD customisation screen. */
    public static final ModConfigSpec.EnumValue<EditorGrid.Mode> HUD_EDITOR_GRID;
    /** Whether customisation snaps HUD edges and minimap movement to the grid. The preference is
     *  kept while the grid is off. */
    public static final ModConfigSpec.BooleanValue HUD_EDITOR_SNAPPING;
    /** The interface font: the typeface behind the game's text — menus, chat, tooltips,
     *  the HUD, signs. SMOOTH = Roboto Condensed, ENGRAVED = Cinzel (engraved capitals),
     *  PIXEL = the vanilla pixel font. Changed in game under
     *  Options > User Interface > Font options. */
    public static final ModConfigSpec.EnumValue<UiFonts.Choice> UI_FONT;
    /** Minimap dragged position: FTB Chunks' {@code position_offset_x} (GUI px from the right
     *  edge). Set by dragging the minimap in the Customise layout screen. */
    public static final ModConfigSpec.IntValue HUD_MINIMAP_OFFSET_X;
    /** Minimap dragged position: FTB Chunks' {@code position_offset_y} (GUI px from the bottom
     *  edge, above its info lines). */
    public static final ModConfigSpec.IntValue HUD_MINIMAP_OFFSET_Y;
    /** Minimap dragged size: FTB Chunks' {@code scale} — 1.0 is a tenth of the screen width; set
     *  by dragging a corner in the Customise layout screen. */
    public static final ModConfigSpec.DoubleValue HUD_MINIMAP_SCALE;
    /** The HP orb pulses once HP drops below this fraction of max HP. 0 = never. */
    public static final ModConfigSpec.DoubleValue HUD_LOW_HP_WARNING;
    /** One-time migration: on the first world join, move FTB Chunks' minimap to the
     *  bottom-right corner and save FTB Chunks' client config. */
    public static final ModConfigSpec.BooleanValue HUD_MOVE_MINIMAP;
    /** Written by the mod once the minimap was moved: keeps the move one-shot, so a later choice
     *  in FTB Chunks' own minimap settings survives. Set back to false to move it again. */
    public static final ModConfigSpec.BooleanValue HUD_MINIMAP_MOVED;
    /** HUD scale: 1.0, 1.25, 1.5 or 2.0; other values snap to the nearest step. */
    public static final ModConfigSpec.DoubleValue HUD_SCALE;
    public static final double[] HUD_SCALE_STEPS = { 1.0, 1.25, 1.5, 2.0 };

    /** Show the Magicule / Aura values on the tubes. */
    public static final ModConfigSpec.BooleanValue HUD_BAR_NUMBERS;
    /** Colour-blind patterns: 45° stripes on the Magicule tube, dots on the Aura tube. Off by
     *  default; the SHP ring is always segmented. */
    public static final ModConfigSpec.BooleanValue HUD_CVD_PATTERNS;
    /** Show the key labels on the skill slots. */
    public static final ModConfigSpec.BooleanValue HUD_KEYCAPS;
    /** TierSync: on every GUI resize, set FTB Chunks' minimap font scale / info lines and FTB
     *  Quests' tracker position to the HUD tier, in memory only (what FTB's own autosave keeps
     *  of the minimap changes is recorded in {@link #HUD_TIER_SYNC_UNDO} and undone on the next
     *  join). */
    public static final ModConfigSpec.BooleanValue HUD_TIER_SYNC;
    /** Move Tensura's Analysis panel under the status effects, top-right, scaled to fit above
     *  the minimap — only while the panel is at its Tensura defaults. */
    public static final ModConfigSpec.BooleanValue HUD_MOVE_ANALYSIS;
    /** One-shot migration seal: set once the default FTB Chunks minimap placement was applied;
     *  set false to apply it again on the next world join. */
    public static final ModConfigSpec.BooleanValue HUD_MIGRATED_FTBCHUNKS_V1;
    /** One-shot migration seal: set once the default FTB Quests tracker placement was applied;
     *  set false to apply it again on the next world join. */
    public static final ModConfigSpec.BooleanValue HUD_MIGRATED_FTBQUESTS_V1;
    /** One-shot migration seal: set once the other mods' old HUD defaults were re-anchored
     *  (Iron's, Ars Nouveau, Spartan, EliteTensura, Malum, Simply Swords, Farmer's Delight —
     *  only values still at their old defaults are touched). Set false to run it again on the
     *  next world join. */
    public static final ModConfigSpec.BooleanValue HUD_MIGRATED_ANCHORS_V1;
    /** What TierSync changed in FTB Chunks' minimap config in memory (info lines it hid,
     *  offset_y, font_scale), undone on the next world join or when the HUD tier grows again. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HUD_TIER_SYNC_UNDO;

    // ===== menu — the unified character menu replaces the survival inventory & Tensura's menu =====
    /** Open the unified menu (Character tab) instead of the vanilla inventory screen (survival only). */
    public static final ModConfigSpec.BooleanValue MENU_REPLACE_INVENTORY;
    /** Open the unified menu (Status tab) instead of Tensura's Status Menu (the "b" key). */
    public static final ModConfigSpec.BooleanValue MENU_REPLACE_TENSURA_MAIN;
    /** Keep JEI's ingredient list beside the menu on every tab. Off (default): JEI shows only on
     *  the Character tab; the tabs without items hide it. */
    public static final ModConfigSpec.BooleanValue MENU_JEI_ALL_TABS;
    /** Show SlimeThroneExtras' Prestige / Skill Lock screens as the menu's Prestige tab. Off:
     *  their own screens open. */
    public static final ModConfigSpec.BooleanValue MENU_REPLACE_STEXTRAS;

    // ===== ui — the Tempest Interface look =====
    /** The look: TEMPEST (the lacquer-and-gold art, the default) or PLACEHOLDER (the flat engine
     *  placeholders — a debug / A-B switch). */
    public static final ModConfigSpec.EnumValue<Ui.Skin> UI_SKIN;
    /** Reduced motion: no looping animation (orb waves, shimmer, rotating circles, pulses,
     *  running lights); the Great Sage line appears at once instead of typing; transitions
     *  switch instantly. Cooldowns still update. */
    public static final ModConfigSpec.BooleanValue UI_REDUCED_MOTION;
    /** High contrast: muted labels become ivory, the window lacquer is fully opaque, the
     *  backdrop is darker. */
    public static final ModConfigSpec.BooleanValue UI_HIGH_CONTRAST;
    /** Whether the Great Sage line may appear in the menu (notices: evolution ready, rewards,
     *  new skills, hints). Off: the tab's hint stays alone. */
    public static final ModConfigSpec.BooleanValue UI_SAGE_LINE;

    // ===== containers (the restyled chests / crafting / furnaces / backpacks ...) =====
    /** Draw the chrome around the restyled containers: the title cartouche, the gold pillars,
     *  the corner filigree, the drop shadow, the navy backdrop and the themed slot hover.
     *  Off, the in-body titles come back and vanilla's grey backdrop / white hover are used
     *  (the repainted textures stay). Takes effect immediately. */
    public static final ModConfigSpec.BooleanValue CONTAINERS_CHROME;

    // ===== rebirth — the race selection screen (Tempest Rebirth) =====
    /** Show the Tempest race selection screen instead of Tensura's reincarnation screen. Off (the
     *  kill switch): Tensura's own screen opens. Takes effect on the next open. */
    public static final ModConfigSpec.BooleanValue REBIRTH_SCREEN;
    /** Accessibility: confirm a race with two clicks (the second within 3 s) instead of holding
     *  the seal for 1.2 s. */
    public static final ModConfigSpec.BooleanValue REBIRTH_SEAL_TWO_CLICKS;
    /** Whether the short opening animation plays the first time the screen opens. */
    public static final ModConfigSpec.BooleanValue REBIRTH_OPENING_ANIMATION;
    /** Performance switch: do not render the game world behind the screens that cover the whole
     *  screen — the race screen, the Race Compendium, the Evolution Tree. Off: the world
     *  renders behind them every frame. */
    public static final ModConfigSpec.BooleanValue REBIRTH_SKIP_WORLD;
    /** Set by the mod once the race screen's guided tour was finished or skipped; its ? button
     *  replays it any time. */
    public static final ModConfigSpec.BooleanValue REBIRTH_TOUR_MAIN_SEEN;
    /** The Evolution Paths page's own one-shot tour flag. */
    public static final ModConfigSpec.BooleanValue REBIRTH_TOUR_PATHS_SEEN;
    // Which side columns of the screen are open.
    // The first pair is the main view's list + Revelation; the second pair is the Evolution Paths
    // view's list + info. Saved when the screen closes.
    public static final ModConfigSpec.BooleanValue REBIRTH_LIST_OPEN;
    public static final ModConfigSpec.BooleanValue REBIRTH_INFO_OPEN;
    public static final ModConfigSpec.BooleanValue REBIRTH_PATHS_LIST_OPEN;
    public static final ModConfigSpec.BooleanValue REBIRTH_PATHS_INFO_OPEN;

    private static final List<Runnable> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Tempest Interface - client settings.")
                .translation("tensura_interface.configuration.general")
                .push("general");
        ENABLED = b.comment(
                "Master switch for every client feature of Tempest Interface: the title screen, the unified menu,",
                "the restyled containers, the HUD and the skill bar. Off: the vanilla and Tensura screens and HUD come back.",
                "Takes effect immediately.")
                .translation("tensura_interface.configuration.client.enabled")
                .define("enabled", true);
        b.pop();

        b.comment(
                "The Tempest Interface HUD: HP orb with SHP ring, Magicule and Aura bars (bottom-left) and the",
                "action bar (hotbar, offhand and the 8-slot skill bar, bottom-centre).")
                .translation("tensura_interface.configuration.hud")
                .push("hud");
        HUD_ENABLED = b.comment(
                        "Replace the vanilla hotbar, hearts, food, armor, air, XP and mount bars and Tensura's HUD with the",
                        "Tempest Interface HUD. Off: vanilla and Tensura draw their own HUD again. Takes effect immediately.")
                .translation("tensura_interface.configuration.hud.enabled")
                .define("enabled", true);
        HUD_HIDE_TENSURA_HUD = b.comment(
                        "Hide Tensura's own HUD pieces (status panel, magicule/aura bars, ability strip, decorations, and the",
                        "addon strips/meters drawn through them). Tensura's Analysis panel and full-screen effect overlays stay.",
                        "Set false to bring Tensura's HUD back on top of ours.")
                .translation("tensura_interface.configuration.hud.hide_tensura_hud")
                .define("hide_tensura_hud", true);
        HUD_SKILL_BAR = b.comment("Show the 8-slot skill bar above the hotbar.")
                .translation("tensura_interface.configuration.hud.skill_bar")
                .define("skill_bar", true);
        HUD_DEEP_BAR = b.comment(
                        "Show the 3-slot deep/weapon mini bar next to the skill bar while an addon's deep slots are active.")
                .translation("tensura_interface.configuration.hud.deep_bar")
                .define("deep_bar", true);
        HUD_RAISE_OTHER_HUDS = b.comment(
                        "Raise Gui.leftHeight/rightHeight to the top of the action bar, so HUD pieces of other mods that stack",
                        "above the hotbar (Iron's mana bar, Malum, the selected-item name, the action-bar message) sit above it.")
                .translation("tensura_interface.configuration.hud.raise_other_huds")
                .define("raise_other_huds", true);
        HUD_MOVE_CHAT = b.comment(
                        "Move the (unfocused) chat up so it clears the HP orb and, on narrow screens, the action bar.")
                .translation("tensura_interface.configuration.hud.move_chat")
                .define("move_chat", true);
        HUD_NUMBER_FORMAT = b.comment(
                        "How big numbers are shortened: COMPACT = 3 significant digits (12.3K, 1.24M, 5.60B);",
                        "TENSURA = Tensura's own RenderHelper.getShortenedNumber (whole numbers below 1M, then 1.24M / 5.6B).")
                .translation("tensura_interface.configuration.hud.number_format")
                .defineEnum("number_format", HudFormat.Style.COMPACT);
        HUD_STYLE = b.comment(
                        "The HUD type. TEMPEST = the original: the HP orb with its Magicule and Aura tubes beside the gold action block.",
                        "SLIME, DEMON_LORD, TRUE_HERO, STORM_DRAGON, PREDATOR, GREAT_SAGE = the themed types, each with its own artwork",
                        "(an emblem and three bars bottom-left, the skills round the preset over the hotbar). SLIME_DOME, DEMON_LORD_CREST,",
                        "TRUE_HERO_SWORD, STORM_DRAGON_HORNS, PREDATOR_MAW, GREAT_SAGE_RETICLE = their alternative layouts. A themed type needs a HUD of",
                        "640 px or more, else the Tempest layout is drawn. Changed in game under Options > User Interface. Immediate.")
                .translation("tensura_interface.configuration.hud.style")
                .defineEnum("style", com.chad.tensurainterface.client.hud.view.HudStyle.TEMPEST);
        HUD_PIECE_OFFSETS = b.comment(
                        "Where the player dragged the HUD's parts (Options > User Interface > Customise layout): one entry per moved part,",
                        "\"<hud type>.<part>=<dx>,<dy>\" in HUD px from where the type puts it, e.g. \"astral_dock.vitals=12,-30\".",
                        "Parts: vitals, status, skills, action. Empty = every part where its type puts it.")
                .translation("tensura_interface.configuration.hud.piece_offsets")
                .defineListAllowEmpty("piece_offsets", List.of(), () -> "", o -> o instanceof String);
        HUD_EDITOR_GRID = b.comment(
                        "Alignment grid in Customise layout: ODD has a square at the screen centre, EVEN has crossing lines there,",
                        "OFF hides the grid and disables snapping. Only visible while editing the interface.")
                .translation("tensura_interface.configuration.hud.editor_grid")
                .defineEnum("editor_grid", EditorGrid.Mode.ODD);
        HUD_EDITOR_SNAPPING = b.comment(
                        "Snap HUD edges and minimap movement/resizing to the editor grid. Off allows free placement.",
                        "The preference is remembered while the grid is off; snapping resumes when a grid is selected.")
                .translation("tensura_interface.configuration.hud.editor_snapping")
                .define("editor_snapping", false);
        HUD_MINIMAP_OFFSET_X = b.comment(
                        "The minimap's distance from the right edge, as FTB Chunks' position_offset_x (GUI px). Set by dragging the minimap",
                        "in Options > User Interface > Customise layout; 6 is where the HUD puts it.")
                .translation("tensura_interface.configuration.hud.minimap_offset_x")
                .defineInRange("minimap_offset_x", 6, 0, 8192);
        HUD_MINIMAP_OFFSET_Y = b.comment(
                        "The minimap's distance from the bottom edge, as FTB Chunks' position_offset_y (GUI px; 0 = just over its two",
                        "info lines). Set by dragging the minimap in Customise layout.")
                .translation("tensura_interface.configuration.hud.minimap_offset_y")
                .defineInRange("minimap_offset_y", 0, 0, 8192);
        HUD_MINIMAP_SCALE = b.comment(
                        "The minimap's size, as FTB Chunks' scale (1.0 = a tenth of the screen's width). Set by dragging a corner of the",
                        "minimap in Customise layout.")
                .translation("tensura_interface.configuration.hud.minimap_scale")
                .defineInRange("minimap_scale", 1.0, 0.25, 4.0);
        HUD_LOW_HP_WARNING = b.comment(
                        "The HP orb pulses below this fraction of max HP. 0 turns the pulse off.")
                .translation("tensura_interface.configuration.hud.low_hp_warning")
                .defineInRange("low_hp_warning", 0.25, 0.0, 1.0);
        HUD_MOVE_MINIMAP = b.comment(
                        "One-time migration: on the first world join, move FTB Chunks' minimap to the bottom-right corner",
                        "(FTB Chunks' own setting minimap.position) and save FTB Chunks' client config.")
                .translation("tensura_interface.configuration.hud.move_minimap")
                .define("move_minimap", true);
        HUD_MINIMAP_MOVED = b.comment(
                        "Set to true by the mod once the minimap was moved, so a later choice in FTB Chunks' own settings",
                        "is kept. Set it back to false to move the minimap again on the next join.")
                .translation("tensura_interface.configuration.hud.minimap_moved")
                .define("minimap_moved", false);
        HUD_SCALE = b.comment(
                        "HUD scale (spec 12.3): 1.0, 1.25, 1.5 or 2.0 (other numbers from 1 to 2, e.g. 2 or 1.3, snap to the nearest step).",
                        "A value is used only when GUI scale x HUD scale is a whole number (crisp pixels) and the scaled HUD still has at least",
                        "320x240 GUI pixels; otherwise the next smaller preset that passes both is used, else 1.0. The vitals scale around the",
                        "bottom-left corner, the action block around the bottom centre; the width tier is chosen from the scaled width.")
                .translation("tensura_interface.configuration.hud.hud_scale")
                .defineInRange("hud_scale", 1.0, 1.0, 2.0);
        HUD_BAR_NUMBERS = b.comment(
                        "Show the Magicule / Aura values on the tubes (spec 12.3 'bar numbers', on by default).")
                .translation("tensura_interface.configuration.hud.bar_numbers")
                .define("bar_numbers", true);
        HUD_CVD_PATTERNS = b.comment(
                        "Colour-blind patterns (spec 12.3): 45-degree stripes on the Magicule tube and dots on the Aura tube. The SHP ring is",
                        "always segmented.")
                .translation("tensura_interface.configuration.hud.cvd_patterns")
                .define("cvd_patterns", false);
        HUD_KEYCAPS = b.comment(
                        "Show the key labels on the skill slots (spec 12.3 'key caps').")
                .translation("tensura_interface.configuration.hud.keycaps")
                .define("keycaps", true);
        HUD_TIER_SYNC = b.comment(
                        "TierSync (spec G11): on every GUI resize, set FTB Chunks' minimap font scale / info lines and FTB Quests' tracker",
                        "position IN MEMORY to fit the HUD tier (never saved by us; what FTB's own autosave keeps of the minimap changes is",
                        "undone on the next join, see tier_sync_undo). Off: FTB uses its own settings unchanged.")
                .translation("tensura_interface.configuration.hud.tier_sync")
                .define("tier_sync", true);
        HUD_MOVE_ANALYSIS = b.comment(
                        "Move Tensura's Analysis panel under the status effects, top-right, scaled to fit above the minimap (spec 7.11).",
                        "Only while Tensura's own analysis placement is at its defaults (default rendering, right side, scale 1).")
                .translation("tensura_interface.configuration.hud.move_analysis")
                .define("move_analysis", true);
        HUD_MIGRATED_FTBCHUNKS_V1 = b.comment(
                        "Set to true by the mod after the one-time FTB Chunks minimap migration (spec 7.10: bottom-right, offset x 6, font",
                        "1.0, player position + biome). Set false to apply it again on the next world join.")
                .translation("tensura_interface.configuration.hud.migrated_ftbchunks_v1")
                .define("migrated_ftbchunks_v1", false);
        HUD_MIGRATED_FTBQUESTS_V1 = b.comment(
                        "Set to true by the mod after the one-time FTB Quests tracker migration (spec 7.11: bottom-right above the minimap,",
                        "inset x 2, scale 0.75). Set false to apply it again on the next world join.")
                .translation("tensura_interface.configuration.hud.migrated_ftbquests_v1")
                .define("migrated_ftbquests_v1", false);
        HUD_MIGRATED_ANCHORS_V1 = b.comment(
                        "Set to true by the mod after the one-time re-anchor of other mods' HUD pieces (spec 7.12: Iron's, Ars Nouveau,",
                        "Spartan, EliteTensura, Malum, Simply Swords, Farmer's Delight). Only values still at their old defaults are",
                        "changed. Set false to run it again on the next world join.")
                .translation("tensura_interface.configuration.hud.migrated_anchors_v1")
                .define("migrated_anchors_v1", false);
        HUD_TIER_SYNC_UNDO = b.comment(
                        "Written by the mod (do not edit): the FTB Chunks minimap settings TierSync changed in memory - info lines it hid",
                        "(ftbchunks:player_pos, ftbchunks:biome), offset_y, font_scale. FTB Chunks saves its whole client config during",
                        "normal play, so these are undone from this list on the next world join or when the HUD tier grows again.")
                .translation("tensura_interface.configuration.hud.tier_sync_undo")
                .defineListAllowEmpty("tier_sync_undo", List.of(), () -> "", o -> o instanceof String);
        b.pop();

        b.comment("The unified character menu (E / B).")
                .translation("tensura_interface.configuration.menu")
                .push("menu");
        MENU_REPLACE_INVENTORY = b.comment(
                        "Open the unified menu (Character tab) instead of the vanilla survival inventory.",
                        "Creative mode and spectators always keep the vanilla screens. Takes effect on the next open.")
                .translation("tensura_interface.configuration.menu.replace_inventory")
                .define("replaceInventory", true);
        MENU_REPLACE_TENSURA_MAIN = b.comment(
                        "Open the unified menu (Status tab) instead of Tensura's Status Menu (the B key).",
                        "Tensura's other screens (settings, ability screens) are not affected. Takes effect on the next open.")
                .translation("tensura_interface.configuration.menu.replace_tensura_main")
                .define("replaceTensuraMain", true);
        MENU_JEI_ALL_TABS = b.comment(
                        "Keep JEI's ingredient list beside the menu on every tab. Off (default): JEI shows only on the Character tab,",
                        "the tabs without items (Status, Abilities, Evolution, Quests) hide it. Takes effect at once.")
                .translation("tensura_interface.configuration.menu.jei_all_tabs")
                .define("jeiOnAllTabs", false);
        MENU_REPLACE_STEXTRAS = b.comment(
                        "Show SlimeThroneExtras' Prestige and Skill Lock screens as the menu's Prestige tab (Overview / Skill Locks), however",
                        "they are opened (Tensura's ability screen padlock, Tensura's menu tabs, other mods). Off: their own screens open.",
                        "The Prestige tab itself is always there while SlimeThroneExtras is installed. Takes effect on the next open.")
                .translation("tensura_interface.configuration.menu.replace_stextras")
                .define("replaceStExtras", true);
        b.pop();

        b.comment("The Tempest Interface look (shared by the HUD, the unified menu and the restyled containers).")
                .translation("tensura_interface.configuration.ui")
                .push("ui");
        UI_SKIN = b.comment(
                        "TEMPEST = the lacquer-and-gold art. PLACEHOLDER = the flat engine placeholders (a debug / A-B switch).",
                        "The HUD switches at once, the menu on its next open.")
                .translation("tensura_interface.configuration.ui.skin")
                .defineEnum("skin", Ui.Skin.TEMPEST);
        UI_FONT = b.comment(
                        "The typeface of the game's text - menus, chat, tooltips, the HUD, signs: SMOOTH = a smooth sans (Roboto",
                        "Condensed), ENGRAVED = engraved capitals (Cinzel), PIXEL = the game's own pixel font. Changed in game under",
                        "Options > User Interface > Font options. Immediate.")
                .translation("tensura_interface.configuration.ui.font")
                .defineEnum("font", UiFonts.Choice.SMOOTH);
        UI_REDUCED_MOTION = b.comment(
                        "Reduced motion: no looping animation (orb waves, shimmer, rotating circles, pulses, running lights);",
                        "the Great Sage line appears at once instead of typing; transitions switch instantly. Cooldowns still update.")
                .translation("tensura_interface.configuration.ui.reduced_motion")
                .define("reduced_motion", false);
        UI_HIGH_CONTRAST = b.comment(
                        "High contrast: muted labels become ivory, the window lacquer is fully opaque, the menu backdrop darker.")
                .translation("tensura_interface.configuration.ui.high_contrast")
                .define("high_contrast", false);
        UI_SAGE_LINE = b.comment(
                        "The Great Sage line in the menu types notices (evolution ready, rewards, new skills, hints).",
                        "Off: the line shows only the tab's hint.")
                .translation("tensura_interface.configuration.ui.sage_line")
                .define("sage_line", true);
        b.pop();

        b.comment(
                "The restyled container screens (chests, crafting table, furnaces, shulker box, dispenser, hopper, brewing",
                "stand, Sophisticated Backpacks / Storage, Curios). Their textures come from the built-in 'Tempest Interface",
                "theme' resource pack, which is always on; the gold labels come with it.")
                .translation("tensura_interface.configuration.containers")
                .push("containers");
        CONTAINERS_CHROME = b.comment(
                        "Draw the chrome around the restyled containers: title cartouche, gold pillars, corner filigree, drop shadow,",
                        "the navy backdrop and the themed slot hover. Off: the in-body titles come back and vanilla's grey backdrop and",
                        "white hover are used (the repainted textures stay). Takes effect immediately.")
                .translation("tensura_interface.configuration.containers.chrome")
                .define("chrome", true);
        b.pop();

        b.comment("The race selection screen (Tempest Rebirth) that replaces Tensura's reincarnation screen.")
                .translation("tensura_interface.configuration.rebirth")
                .push("rebirth");
        REBIRTH_SCREEN = b.comment(
                        "Show the Tempest race selection screen instead of Tensura's. Off (the kill switch): Tensura's own screen opens.",
                        "If the Tempest screen ever fails, Tensura's screen replaces it for the rest of the session on its own.",
                        "Takes effect on the next open.")
                .translation("tensura_interface.configuration.rebirth.screen")
                .define("rebirthScreen", true);
        REBIRTH_SKIP_WORLD = b.comment(
                        "Performance: do not render the world behind the Tempest race screen, the Race Compendium and the Evolution Tree, which",
                        "cover the whole screen (the frame time roughly halves and most stutter goes). Off: the world is rendered behind them",
                        "every frame, as before. Takes effect immediately.")
                .translation("tensura_interface.configuration.rebirth.skip_world")
                .define("rebirthSkipWorld", true);
        REBIRTH_SEAL_TWO_CLICKS = b.comment(
                        "Accessibility: confirm a race with two clicks (within 3 seconds) instead of holding the seal for 1.2 seconds.")
                .translation("tensura_interface.configuration.rebirth.seal_two_clicks")
                .define("rebirthSealTwoClicks", false);
        REBIRTH_OPENING_ANIMATION = b.comment(
                        "Play the short opening animation (Void, seal, Voice lines) the first time the screen opens. Any input skips it.")
                .translation("tensura_interface.configuration.rebirth.opening_animation")
                .define("rebirthOpeningAnimation", true);
        REBIRTH_TOUR_MAIN_SEEN = b.comment(
                        "Set by the mod once the race screen's guided tour was finished or skipped. Set false to see it again the next time the",
                        "screen opens (its ? button replays it any time).")
                .translation("tensura_interface.configuration.rebirth.tour_main_seen")
                .define("rebirthTourMainSeen", false);
        REBIRTH_TOUR_PATHS_SEEN = b.comment(
                        "Set by the mod once the Evolution Paths page's guided tour was finished or skipped. Set false to see it again the",
                        "next time the page opens (its ? button replays it any time).")
                .translation("tensura_interface.configuration.rebirth.tour_paths_seen")
                .define("rebirthTourPathsSeen", false);
        b.pop();

        b.comment(
                "Which side columns of the race selection screen are open: the race list (left) and the Revelation / the road",
                "panel (right), in the main view and in the Evolution Paths view. Ctrl+L / Ctrl+I or the column chevrons change them;",
                "the screen saves them when it closes.")
                .translation("tensura_interface.configuration.rebirth.columns")
                .push(List.of("rebirth", "columns"));
        REBIRTH_LIST_OPEN = b.comment("Main view: the race list is open.")
                .translation("tensura_interface.configuration.rebirth.columns.list")
                .define("listOpen", true);
        REBIRTH_INFO_OPEN = b.comment("Main view: the Revelation (race details) is open.")
                .translation("tensura_interface.configuration.rebirth.columns.info")
                .define("infoOpen", true);
        REBIRTH_PATHS_LIST_OPEN = b.comment("Evolution Paths view: the race list is open (pick a race there to see its paths).")
                .translation("tensura_interface.configuration.rebirth.columns.paths_list")
                .define("pathsListOpen", true);
        REBIRTH_PATHS_INFO_OPEN = b.comment("Evolution Paths view: the road panel (THE ROAD TO) is open.")
                .translation("tensura_interface.configuration.rebirth.columns.paths_info")
                .define("pathsInfoOpen", true);
        b.pop(2); // columns, rebirth

        SPEC = b.build();
    }

    private InterfaceClientConfig() {
    }

    /** The configured HUD scale, snapped to the nearest of {@link #HUD_SCALE_STEPS}. */
    public static float hudScale() {
        double scale = snapHudScale(get(HUD_SCALE));
        return (float) scale;
    }

    /** The step of {@link #HUD_SCALE_STEPS} nearest to the value (ties keep the smaller step);
     *  NaN gives the first step. */
    public static double snapHudScale(double configured) {
        double nearest = HUD_SCALE_STEPS[0];
        if (!Double.isNaN(configured)) {
            for (double step : HUD_SCALE_STEPS) {
                if (Math.abs(configured - step) < Math.abs(configured - nearest) - 1.0E-9D) {
                    nearest = step;
                }
            }
        }
        return nearest;
    }

    /** Whether the client features are on at all (the ENABLED master switch). */
    public static boolean enabled() {
        return get(ENABLED);
    }

    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        return InterfaceCommonConfig.read(SPEC, value);
    }

    public static void onReload(Runnable listener) {
        RELOAD_LISTENERS.add(listener);
    }

    public static void onConfigEvent(ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        for (Runnable listener : RELOAD_LISTENERS) {
            try {
                listener.run();
            } catch (RuntimeException e) {
                TensuraInterface.LOG.error("client config reload listener failed", e);
            }
        }
    }
}
