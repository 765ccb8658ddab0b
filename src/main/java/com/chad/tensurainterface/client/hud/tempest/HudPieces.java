package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.ftbchunks.FtbChunksMinimap;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.HudFrame;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.compat.Mods;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Where each {@link HudStyle}'s parts sit on screen.
 *
 * <p>Every part has an offset of its own per style. A part's offset is what's stored; its
 * dimensions belong to the layout model.
 *
 * <p>The offsets are saved to the client config as a list of strings ({@code
 * HUD_PIECE_OFFSETS}).
 */
public final class HudPieces {

    /** The parts of the HUD that can be moved. */
    public enum Piece {
        /**
         * These keys are what the config entries store. Renaming one leaves saved offsets for it
         * unmatched, so the part falls back to zero.
         */
        VITALS("vitals"),
        STATUS("status"),
        SKILLS("skills"),
        ACTION("action");

        public final String key;

        Piece(String key) {
            this.key = key;
        }
    }

    /** All styles. Used for resetting and persisting. */
    private static final HudStyle[] STYLES = HudStyle.values();

    /** All parts. Used for resetting and persisting. */
    private static final Piece[] PIECES = Piece.values();

    /** Offsets per style, then per part, stored as {@code [x, y]}. */
    private static final int[][][] OFFSET = new int[STYLES.length][PIECES.length][2];

    /**
     * Offset of the FTB Chunks minimap, stored separately from the parts' offsets and handed to
     * FTB Chunks.
     */
    public static final int MINIMAP_OFFSET_X = 6;

    /**
     * Matches the default that reset() restores.
     */
    private static int minimapOffX = MINIMAP_OFFSET_X;

    private static int minimapOffY = 0;

    public static final double MINIMAP_SCALE_MIN = 0.5;

    public static final double MINIMAP_SCALE_MAX = 3.0;

    private static double minimapScale = 1.0;

    /**
     * Starts true so the first read loads the config. It is volatile because the reload listener
     * may set it from another thread than the one drawing.
     */
    private static volatile boolean stale = true;

    static {
        // A reload only marks the offsets stale. The next read re-parses them, and the layout is
        // rebuilt so it picks up the new values.
        InterfaceClientConfig.onReload(() -> {
            stale = true;
            HudFrame.invalidateLayout();
        });
    }

    private static HudStyle style = HudStyle.TEMPEST;

    private HudPieces() {}

    /** The HUD style currently being placed. */
    public static HudStyle style() {
        return style;
    }

    /** Selects the style whose parts are read and edited. */
    public static void setStyle(HudStyle value) {
        style = value;
    }

    /**
     * The bounding boxes the parts were last drawn at, already including {@link #dx}/{@link #dy}.
     */
    private static final int[][] BOUNDS = new int[PIECES.length][4];

    /** Per part, the frame it was last drawn in. */
    private static final long[] DRAWN = new long[PIECES.length];

    /** Advanced once per rendered frame; a piece counts as shown only if this was recent. */
    private static long frame = 2;

    /** Starts a new frame. */
    public static void newFrame() {
        frame++;
    }

    /** Reads the stored offsets, once, whenever the config has been (re)loaded. */
    private static void ensure() {
        if (!stale) {
            return;
        }
        // Cleared before reading. If the config can't be read below, every offset stays at zero
        // until a reload marks it stale again.
        stale = false;
        // Zeroed first, so a part whose entry was removed from the config goes back to its default
        // instead of keeping an earlier value.
        for (int[][] sets : OFFSET) {
            for (int[] xy : sets) {
                xy[0] = 0;
                xy[1] = 0;
            }
        }

        List<? extends String> list;
        try {
            list = InterfaceClientConfig.get(InterfaceClientConfig.HUD_PIECE_OFFSETS);
            minimapOffX = InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_OFFSET_X);
            minimapOffY = InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_OFFSET_Y);
            minimapScale = InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_SCALE);
        } catch (RuntimeException e) {
            return; // the config isn't loaded yet
        }

        // Example: "s.vitals=-12, 30" gives style key "s", piece key "vitals", x -12 and y 30.
        for (String entry : list) {
            try {
                // "style.piece=x,y"
                int eq = entry.indexOf('=');
                int dot = entry.indexOf('.');
                // The comma is searched from '=' onward, so a comma inside the keys is not taken
                // as the separator.
                int comma = entry.indexOf(',', eq);
                // The first dot must come before '='. Otherwise the keys cannot be split.
                if (eq < 0 || dot < 0 || dot > eq || comma < 0) {
                    continue;
                }
                String styleKey = entry.substring(0, dot);
                String pieceKey = entry.substring(dot + 1, eq);
                // Spaces around the numbers are allowed. A non-number throws
                // NumberFormatException, which is caught below.
                int nx = Integer.parseInt(entry.substring(eq + 1, comma).trim());
                int ny = Integer.parseInt(entry.substring(comma + 1).trim());

                // An unknown style or piece key matches nothing and is dropped. With duplicate
                // entries the later one wins.
                for (HudStyle s : STYLES) {
                    for (Piece p : PIECES) {
                        if (s.key.equals(styleKey) && p.key.equals(pieceKey)) {
                            OFFSET[s.ordinal()][p.ordinal()][0] = nx;
                            OFFSET[s.ordinal()][p.ordinal()][1] = ny;
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // a bad entry is skipped rather than wiping the rest
            }
        }
    }

    /** Horizontal offset of a part for the current style. */
    public static int dx(Piece piece) {
        ensure();
        return OFFSET[style.ordinal()][piece.ordinal()][0];
    }

    /** Vertical offset of a part for the current style. */
    public static int dy(Piece piece) {
        ensure();
        return OFFSET[style.ordinal()][piece.ordinal()][1];
    }

    /** Sets a part to a given offset, for the current style. */
    public static void set(Piece piece, int x, int y) {
        // In memory only until save() is called.
        ensure();
        OFFSET[style.ordinal()][piece.ordinal()][0] = x;
        OFFSET[style.ordinal()][piece.ordinal()][1] = y;
    }

    /** Resets the current style's parts and the minimap to their default locations. */
    public static void reset() {
        // Only the current style is cleared. Other styles keep their offsets.
        ensure();
        for (int[] xy : OFFSET[style.ordinal()]) {
            xy[0] = 0;
            xy[1] = 0;
        }
        // This also invalidates the layout and hands the default placement to FTB Chunks.
        setMinimap(MINIMAP_OFFSET_X, 0, 1.0);
    }

    /** True if any part of the current style has been moved. */
    public static boolean moved() {
        ensure();
        for (int[] xy : OFFSET[style.ordinal()]) {
            if (xy[0] != 0 || xy[1] != 0) {
                return true;
            }
        }
        return false;
    }

    public static int minimapOffX() {
        ensure();
        return minimapOffX;
    }

    public static int minimapOffY() {
        ensure();
        return minimapOffY;
    }

    /** The scale the minimap is shown at. */
    public static double minimapScale() {
        ensure();
        return minimapScale;
    }

    /** Sets the minimap placement, clamps the scale, and hands it to FTB Chunks. */
    public static void setMinimap(int offX, int offY, double scale) {
        ensure();
        minimapOffX = offX;
        minimapOffY = offY;
        // Scale is kept within 0.25-4.
        minimapScale = Math.max(0.25, Math.min(4.0, scale));
        applyMinimap();
    }

    /** Takes over FTB Chunks' own minimap placement when it differs from ours. */
    public static void adoptMinimap() {
        ensure();
        if (!Mods.ftbChunks()) {
            return;
        }
        try {
            // When FTB Chunks won't let the minimap be moved, the stored placement is kept.
            if (!FtbChunksMinimap.movable()) {
                return;
            }
            double[] placement = FtbChunksMinimap.current();
            // The cast truncates toward zero, e.g. 6.9 becomes 6 and -2.5 becomes -2.
            int ox = (int) placement[0];
            int oy = (int) placement[1];
            // The scale is compared with a tolerance so floating-point noise doesn't count as a
            // change and cause a relayout on every call.
            if (ox != minimapOffX || oy != minimapOffY || Math.abs(placement[2] - minimapScale) > 1e-9) {
                minimapOffX = ox;
                minimapOffY = oy;
                minimapScale = placement[2];
                HudFrame.invalidateLayout();
            }
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("HUD: FTB Chunks' minimap placement could not be read", e);
        }
    }

    /** Hands the current minimap placement to FTB Chunks. */
    public static void applyMinimap() {
        ensure();
        HudFrame.invalidateLayout();
        if (Mods.ftbChunks()) {
            try {
                FtbChunksMinimap.apply(minimapOffX, minimapOffY, minimapScale);
            } catch (RuntimeException | LinkageError e) {
                TensuraInterface.LOG.debug("HUD: the minimap placement could not be handed to FTB Chunks", e);
            }
        }
    }

    /**
     * Persists the current offsets to the client config, and hands the minimap placement to
     * FTB Chunks, which keeps it itself.
     *
     * <p>This rewrites the whole list, so parts from styles that are not being edited keep
     * their offsets too.
     */
    public static void save() {
        ensure();
        List<String> entries = new ArrayList<>();
        for (HudStyle s : STYLES) {
            for (Piece p : PIECES) {
                int[] xy = OFFSET[s.ordinal()][p.ordinal()];
                // Zero offsets are not written. On reading, a missing entry is zero anyway, so the
                // list holds only moved parts.
                if (xy[0] != 0 || xy[1] != 0) {
                    entries.add(s.key + "." + p.key + "=" + xy[0] + "," + xy[1]);
                }
            }
        }
        try {
            InterfaceClientConfig.HUD_PIECE_OFFSETS.set(entries);
            InterfaceClientConfig.HUD_MINIMAP_OFFSET_X.set(minimapOffX);
            InterfaceClientConfig.HUD_MINIMAP_OFFSET_Y.set(minimapOffY);
            InterfaceClientConfig.HUD_MINIMAP_SCALE.set(minimapScale);
            InterfaceClientConfig.HUD_PIECE_OFFSETS.save();
        } catch (RuntimeException e) {
            // A failed save is logged; the offsets still apply for the rest of the session.
            TensuraInterface.LOG.warn("HUD part positions could not be saved: {}", e.toString());
        }
        // Runs even when the config save above failed.
        if (Mods.ftbChunks()) {
            try {
                FtbChunksMinimap.apply(minimapOffX, minimapOffY, minimapScale);
                FtbChunksMinimap.savePlacement();
            } catch (RuntimeException | LinkageError e) {
                TensuraInterface.LOG.debug("HUD: FTB Chunks' minimap settings could not be saved", e);
            }
        }
    }

    /**
     * Opens a part's transform: everything drawn until {@link #end} moves by its offset, and
     * the given box, moved by the offset, is recorded as the part's bounds.
     */
    public static void begin(GuiGraphics g, Piece p, int x, int y, int w, int h) {
        // Must be paired with end(), which pops the pose pushed here.
        ensure();
        int ox = OFFSET[style.ordinal()][p.ordinal()][0];
        int oy = OFFSET[style.ordinal()][p.ordinal()][1];
        int[] b = BOUNDS[p.ordinal()];
        // The position includes the offset, but the size does not change.
        b[0] = x + ox;
        b[1] = y + oy;
        b[2] = w;
        b[3] = h;
        DRAWN[p.ordinal()] = frame;
        g.pose().pushPose();
        g.pose().translate(ox, oy, 0);
    }

    /** Closes {@link #begin}. */
    public static void end(GuiGraphics g) {
        g.pose().popPose();
    }

    /** Whether the part was drawn this frame or the one before. */
    public static boolean shown(Piece p) {
        // DRAWN starts at 0 and frame at 2, so a part never drawn gives 2 > 1 and is not shown.
        // The one-frame allowance keeps a part shown when it is read before this frame's drawing.
        return frame - DRAWN[p.ordinal()] <= 1L;
    }

    /** Where the part was last drawn: {@code x, y, w, h}. */
    public static int[] bounds(Piece p) {
        // The stored array is returned, not a copy, and the part's next begin() overwrites it.
        return BOUNDS[p.ordinal()];
    }
}
