/*
 * Reads and rewrites FTB Chunks' client minimap settings: its corner, offsets, scale, font scale
 * and which info lines are hidden. migrateV1 applies a fixed layout in one step. tierSync adjusts
 * font scale, vertical offset and hidden info lines for a HUD tier and records each change in a
 * persisted undo list, and restoreTierSync later reverses only the entries whose values are still
 * as the sync left them. movable and atOurPlacement check for the bottom-right, proportional,
 * non-square layout that current and apply work in. apply does not write the file itself, so
 * savePlacement is called afterwards.
 */
package com.chad.tensurainterface.client.compat.ftbchunks;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.ui.HudTier;

import dev.ftb.mods.ftbchunks.client.FTBChunksClient;
import dev.ftb.mods.ftbchunks.client.FTBChunksClientConfig;
import dev.ftb.mods.ftbchunks.client.MinimapPosition;
import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Read/write access to FTB Chunks' minimap placement, plus the v1 migration and the HUD tier
 *  sync. This class references FTB Chunks directly, so it must only be used when FTB Chunks is loaded. */
public final class FtbChunksMinimap {

    private FtbChunksMinimap() {
    }

    public static String currentPosition() {
        // Lowercased with the root locale so the text does not vary with the user's language
        // settings.
        return String.valueOf(FTBChunksClientConfig.MINIMAP_POSITION.get()).toLowerCase(Locale.ROOT);
    }

    /** Moves the minimap to the bottom-right corner and returns the previous position. */
    public static String moveToBottomRight() {
        // Read before the change so the caller gets the old corner; save runs even when the corner
        // was already bottom-right.
        String before = currentPosition();
        if (FTBChunksClientConfig.MINIMAP_POSITION.get() != MinimapPosition.BOTTOM_RIGHT) {
            FTBChunksClientConfig.MINIMAP_POSITION.set(MinimapPosition.BOTTOM_RIGHT);
        }
        save();
        return before;
    }

    /** v1's one-click migration: fixed placement and info lines, returns a summary. */
    public static String migrateV1() {
        StringBuilder done = new StringBuilder();
        String before = currentPosition();
        FTBChunksClientConfig.MINIMAP_POSITION.set(MinimapPosition.BOTTOM_RIGHT);
        FTBChunksClientConfig.MINIMAP_PROPORTIONAL.set(true);
        FTBChunksClientConfig.MINIMAP_SCALE.set(1.0D);
        FTBChunksClientConfig.MINIMAP_OFFSET_X.set(6);
        FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(0);
        FTBChunksClientConfig.MINIMAP_POSITION_OFFSET_CONDITION.set(MinimapPosition.MinimapOffsetConditional.BOTTOM_RIGHT);
        FTBChunksClientConfig.MINIMAP_FONT_SCALE.set(1.0D);
        FTBChunksClientConfig.TEXT_ABOVE_MINIMAP.set(false);
        // Works on a copy and adds each of the five ids only when absent, so running the migration
        // twice never duplicates entries.
        List<String> hidden = new ArrayList<>(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
        String[] hide = {ZONE, FPS, GAME_TIME, REAL_TIME, DEBUG};
        for (String id : hide) {
            if (!hidden.contains(id)) {
                hidden.add(id);
            }
        }
        // Removing these two makes the player position and biome lines visible even if the user
        // had hidden them.
        hidden.remove(PLAYER_POS);
        hidden.remove(BIOME);
        FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(hidden);
        done.append("position ").append(before).append("->bottom_right")
                .append(", offset x 6, font 1.0, info = player_pos + biome");
        // The file is written first, then the components are rebuilt so the new info-line list
        // takes effect.
        save();
        refreshComponents();
        return done.toString();
    }

    /**
     * FTB Chunks info-line ids; isInfoId tells them apart from the undo keys below by their shared
     * "ftbchunks:" prefix.
     */
    static final String ZONE = "ftbchunks:zone";
    static final String FPS = "ftbchunks:fps";
    static final String GAME_TIME = "ftbchunks:game_time";
    static final String REAL_TIME = "ftbchunks:real_time";
    static final String DEBUG = "ftbchunks:debug";
    static final String PLAYER_POS = "ftbchunks:player_pos";
    static final String BIOME = "ftbchunks:biome";

    /**
     * Undo-list keys for the tier sync. The undo list holds these keys plus the info ids
     * the sync hid, so {@link #restoreTierSync()} reverses only what the sync changed.
     */
    static final String UNDO_OFFSET_Y = "offset_y";
    /**
     * Neither undo key has the "ftbchunks:" prefix, so isInfoId never mistakes one for an info id.
     */
    static final String UNDO_FONT_SCALE = "font_scale";

    /** Adjusts the minimap for the given HUD tier; every change is recorded for {@link #restoreTierSync()}. */
    public static void tierSync(int tier, boolean y) {
        // A mutable copy of the persisted list; dirty records whether this list changed, and it is
        // written back only then.
        List<String> undo = new ArrayList<>(undoList());
        boolean dirty = false;

        // Tier 4 and up gives 0.5, lower tiers 1.0. The key is recorded only for 0.5; for 1.0,
        // mark removes it, so a later restore leaves the font scale alone.
        double wantScale = tier >= 4 ? 0.5D : 1.0D;
        if (FTBChunksClientConfig.MINIMAP_FONT_SCALE.get() != wantScale) {
            FTBChunksClientConfig.MINIMAP_FONT_SCALE.set(wantScale);
        }
        dirty |= mark(undo, UNDO_FONT_SCALE, wantScale != 1.0D);

        // Example: with minimapOffY() at 0 and y true the target is 4, which is exactly the value
        // restoreTierSync looks for before undoing it.
        int wantY = HudPieces.minimapOffY() + (y ? 4 : 0);
        if (FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() != wantY) {
            FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(wantY);
        }
        dirty |= mark(undo, UNDO_OFFSET_Y, y);

        /* Only ever hides player_pos/biome, and only un-hides ids this sync added. */
        List<String> hidden = new ArrayList<>(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
        boolean hiddenDirty = false;
        // Only ids that were not already hidden are added and recorded, so lines the user hid
        // themselves never enter the undo list.
        if (y) {
            for (String id : new String[]{PLAYER_POS, BIOME}) {
                if (!hidden.contains(id)) {
                    hidden.add(id);
                    hiddenDirty = true;
                    dirty |= mark(undo, id, true);
                }
            }
        } else {
            // Loops over a copy because undo shrinks inside the loop; hiddenDirty turns true only
            // when the id was really still hidden.
            for (String id : List.copyOf(undo)) {
                if (isInfoId(id)) {
                    hiddenDirty |= hidden.remove(id);
                    undo.remove(id);
                    dirty = true;
                }
            }
        }
        // The hidden list is written and components rebuilt only when it actually changed.
        if (hiddenDirty) {
            FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(hidden);
            refreshComponents();
        }
        if (dirty) {
            saveUndo(undo);
        }
    }

    /** Reverses the recorded {@link #tierSync} changes and returns a summary. */
    public static String restoreTierSync() {
        // An empty undo list returns "" without touching any config, unlike the "nothing left to
        // undo" text when entries exist but none still apply.
        List<String> undo = undoList();
        if (undo.isEmpty()) {
            return "";
        }
        StringBuilder done = new StringBuilder();
        List<String> hidden = new ArrayList<>(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
        boolean hiddenDirty = false;
        // Each entry is reversed only if the current value still matches what the sync set: the
        // info id is still hidden, the offset is exactly minimapOffY() + 4, or the font scale is
        // within 1e-6 of 0.5.
        for (String id : undo) {
            if (isInfoId(id) && hidden.remove(id)) {
                hiddenDirty = true;
                done.append(id).append(" shown; ");
            } else if (UNDO_OFFSET_Y.equals(id)
                    && FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() == HudPieces.minimapOffY() + 4) {
                FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(HudPieces.minimapOffY());
                done.append("offset_y 4->0; ");
            } else if (UNDO_FONT_SCALE.equals(id)
                    && Math.abs(FTBChunksClientConfig.MINIMAP_FONT_SCALE.get() - 0.5D) < 1.0e-6D) {
                FTBChunksClientConfig.MINIMAP_FONT_SCALE.set(1.0D);
                done.append("font_scale 0.5->1.0; ");
            }
            /* Values changed since the sync are left alone. */
        }
        if (hiddenDirty) {
            FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(hidden);
            refreshComponents();
        }
        // The undo list is cleared even when nothing was reversed, so entries the user has since
        // overridden are dropped rather than retried.
        save();
        saveUndo(List.of());
        // trim removes the trailing space left after the last "; ".
        return done.length() == 0 ? "nothing left to undo" : done.toString().trim();
    }

    public static String describe() {
        // A single-line dump of the values tierSync touches plus the undo list.
        return "info_hidden=" + FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get()
                + " offset_y=" + FTBChunksClientConfig.MINIMAP_OFFSET_Y.get()
                + " font_scale=" + FTBChunksClientConfig.MINIMAP_FONT_SCALE.get()
                + " undo=" + undoList();
    }

    private static boolean isInfoId(String id) {
        return id.startsWith("ftbchunks:");
    }

    /** Record {@code id} as one of ours — returns whether the undo list changed. */
    private static boolean mark(List<String> undo, String id, boolean add) {
        // Adding an id that is already present returns false, and removing an absent one also
        // returns false; that result feeds the callers' dirty flags.
        if (add) {
            if (undo.contains(id)) {
                return false;
            }
            undo.add(id);
            return true;
        }
        return undo.remove(id);
    }

    private static List<String> undoList() {
        // A null value becomes an empty list; List.copyOf returns an unmodifiable list, which is
        // why tierSync copies it into an ArrayList before editing.
        List<? extends String> raw = InterfaceClientConfig.get(InterfaceClientConfig.HUD_TIER_SYNC_UNDO);
        return raw == null ? List.of() : List.copyOf(raw);
    }

    private static void saveUndo(List<String> undo) {
        /* Best-effort persistence: a failure is only logged. */
        ModConfigSpec.ConfigValue<List<? extends String>> v = InterfaceClientConfig.HUD_TIER_SYNC_UNDO;
        try {
            // The value is set and then the interface's config file is saved, so the undo list
            // survives a restart.
            v.set(List.copyOf(undo));
            v.save();
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn("HUD: could not save hud.tier_sync_undo ({})", e.toString());
        }
    }

    /**
     * True iff the map sits where our placement puts it.
     */
    public static boolean atOurPlacement() {
        // Only the scale (within 1e-6) and the X offset are compared with the HudPieces values;
        // the Y offset is not checked.
        return movable()
                && Math.abs(FTBChunksClientConfig.MINIMAP_SCALE.get() - HudPieces.minimapScale()) < 1.0e-6D
                && FTBChunksClientConfig.MINIMAP_OFFSET_X.get() == HudPieces.minimapOffX();
    }

    /** Whether a "relocate" would be admissible at all. */
    public static boolean movable() {
        /* Not while the debug overlay is shown. */
        if (Minecraft.getInstance().getDebugOverlay().showDebugScreen()) {
            // The debug overlay check comes first and rules out any move while that screen is
            // open.
            return false;
        }
        // The minimap must be enabled, visible, non-square, bottom-right, proportional and without
        // text above it.
        return FTBChunksClientConfig.MINIMAP_ENABLED.get()
                && FTBChunksClientConfig.MINIMAP_VISIBILITY.get() > 0
                && !FTBChunksClientConfig.SQUARE_MINIMAP.get()
                && FTBChunksClientConfig.MINIMAP_POSITION.get() == MinimapPosition.BOTTOM_RIGHT
                && FTBChunksClientConfig.MINIMAP_PROPORTIONAL.get()
                && !FTBChunksClientConfig.TEXT_ABOVE_MINIMAP.get();
    }

    /** Current {offsetX, offsetY, scale}, with the XS offset shift taken out. */
    public static double[] current() {
        // At the XS tier the stored Y carries an extra 4, and it is taken out here, clamped at 0.
        // Example: stored 10 gives 6, stored 2 gives 0.
        boolean xs = HudTier.of(Minecraft.getInstance().getWindow().getGuiScaledWidth()) == HudTier.XS;
        return new double[]{FTBChunksClientConfig.MINIMAP_OFFSET_X.get(),
                Math.max(0, FTBChunksClientConfig.MINIMAP_OFFSET_Y.get()
                        - (xs ? 4 : 0)),
                FTBChunksClientConfig.MINIMAP_SCALE.get()};
    }

    public static void apply(int x, int y, double s) {
        // Does nothing outside the bottom-right proportional layout. The y argument is unshifted
        // and gets the same +4 at the XS tier that current() removes; each value is set only when
        // it differs, with the scale compared to within 1e-9.
        if (FTBChunksClientConfig.MINIMAP_POSITION.get() != MinimapPosition.BOTTOM_RIGHT
                || !FTBChunksClientConfig.MINIMAP_PROPORTIONAL.get()) {
            return;
        }
        boolean xs = HudTier.of(Minecraft.getInstance().getWindow().getGuiScaledWidth()) == HudTier.XS;
        int adjustedY = y + (xs ? 4 : 0);
        if (FTBChunksClientConfig.MINIMAP_OFFSET_X.get() != x) {
            FTBChunksClientConfig.MINIMAP_OFFSET_X.set(x);
        }
        if (FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() != adjustedY) {
            FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(adjustedY);
        }
        if (Math.abs(FTBChunksClientConfig.MINIMAP_SCALE.get() - s) > 1.0e-9D) {
            FTBChunksClientConfig.MINIMAP_SCALE.set(s);
        }
    }

    public static void savePlacement() {
        // Writes the values set by apply, which does not save on its own.
        save();
    }

    private static void save() {
        // Saves FTB Chunks' client config through FTB Library's ConfigManager under the
        // "ftbchunks-client" name.
        ConfigManager.getInstance().save("ftbchunks-client");
    }

    /** Re-run FTB Chunks' component setup so changed info lines take effect; failures are ignored. */
    private static void refreshComponents() {
        // Swallowing the exception keeps the config change already made in place even if
        // rebuilding the components fails.
        try {
            FTBChunksClient.INSTANCE.setupComponents();
        } catch (RuntimeException e) {
        }
    }
}
