package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.HudFrame;
import com.chad.tensurainterface.client.hud.HudGate;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.layout.HudLayoutProvider;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

/**
 * A miniature of the HUD, drawn on a fixed-size card by the HUD's own drawing code.
 *
 * <p>With a world loaded it shows the player's values; otherwise a sample model. The card can
 * be zoomed and panned.
 */
public final class HudPreview {

    /** The card's size, in card coordinates. */
    private static final int W = 960;

    private static final int H = 505;

    /** The card's height at a given width, so a hover can be hit-tested before it is drawn. */
    public static int height(int w) {
        // Example: w = 480 gives 480 * 505 / 960 = 252.5, which rounds to 253.
        return Math.round(w * (float) H / W);
    }

    /** The values shown when there is no world to read from. */
    private static final HudModel SAMPLE = sample();

    /**
     * Built once at card size and reused for the rest of the session.
     */
    private static HudLayout layout;

    /**
     * Once set, draw() only fills the background for the rest of the session.
     */
    private static boolean broken;

    private static HudModel sample() {
        HudModel m = new HudModel();
        m.hp = 31;
        m.maxHp = 40;
        m.shp = 8;
        m.maxShp = 10;
        m.magicule = 512;
        m.maxMagicule = 784;
        m.aura = 1317;
        m.maxAura = 1317;
        m.ep = 1829;
        m.maxEp = 2101;
        m.food = 18;
        m.saturation = 5;
        m.armor = 12;
        m.canHurt = true;
        m.showXp = true;
        m.xpLevel = 12;
        m.xpProgress = 0.4f;
        return m.finish();
    }

    /** Whether the card shows live values: a player and level exist and the HUD gate is active. */
    public static boolean live() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.level != null && HudGate.active();
    }

    private HudPreview() {}

    public static final float ZOOM_MIN = 1f;

    public static final float ZOOM_MAX = 4f;

    /** How far the opening view zooms in on the HUD. */
    private static final float OPENING_ZOOM = 1.75f;

    /** Current zoom. 1 shows the whole card. */
    private static float zoom = ZOOM_MIN;

    public static float zoom() {
        return zoom;
    }

    /** Card point at the canvas centre. */
    private static float cx = W * 0.5f;

    private static float cy = H * 0.5f;

    /** Whether the player has zoomed or panned; once they have, no opening view is picked. */
    private static boolean chosen;

    /** The style the opening view was last framed for. */
    private static HudStyle viewFor;

    /** Keeps the view within the card. */
    private static void clampView() {
        zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom));
        // Example: zoom 1.02 becomes 1.
        if (Math.abs(zoom - ZOOM_MIN) < 0.03f) {
            zoom = ZOOM_MIN; // snap the last step back to the full card
        }
        // Half the visible area in card units. Example: zoom 2 gives vw 240, so cx is kept within
        // 240 to 720. At zoom 1, cx is forced to 480.
        float vw = W / (2f * zoom);
        float vh = H / (2f * zoom);
        cx = Math.max(vw, Math.min(W - vw, cx));
        cy = Math.max(vh, Math.min(H - vh, cy));
    }

    /** Zoom about a screen point, so the card does not slide under the cursor. */
    public static void zoomAt(int x, int y, int w, double mx, double my, float factor) {
        // Screen pixels per card unit at zoom 1.
        float k = w / (float) W;
        float px = (float) (mx - (x + w / 2f));
        float py = (float) (my - (y + height(w) / 2f));
        // The card point under the cursor. The zoom is clamped before the centre is solved, so
        // that point stays under the cursor unless clampView() then pushes the view off an edge.
        float wx = cx + px / (k * zoom);
        float wy = cy + py / (k * zoom);
        zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom * factor));
        cx = wx - px / (k * zoom);
        cy = wy - py / (k * zoom);
        chosen = true;
        clampView();
    }

    /** Zoom about the centre. */
    public static void zoomBy(float factor) {
        zoom *= factor;
        chosen = true;
        clampView();
    }

    /** Drag the card with the cursor. */
    public static void pan(int w, double dx, double dy) {
        // Screen pixels per card unit at this zoom. Example: w = 480 at zoom 2 gives k = 1, so a
        // 10 px drag moves 10 card units. It is subtracted so the card follows the cursor.
        float k = w / (float) W * zoom;
        cx -= (float) dx / k;
        cy -= (float) dy / k;
        chosen = true;
        clampView();
    }

    /** Show the whole card. */
    public static void showAll() {
        // These values are already within range, so clampView() is not needed.
        zoom = ZOOM_MIN;
        cx = W * 0.5f;
        cy = H * 0.5f;
        chosen = true;
    }

    /**
     * Zooms in to {@link #OPENING_ZOOM} and centres the view where it covers the most area of
     * the parts that were drawn. Parts not {@link HudPieces#shown shown} are ignored.
     *
     * <p>If no part has been drawn, the view is left as it is.
     */
    private static void openingView() {
        HudPieces.Piece[] piece = HudPieces.Piece.values();
        // The union of what is actually on screen.
        float shownL = W;
        float shownT = H;
        float shownR = 0;
        float shownB = 0;
        int shown = 0;
        for (HudPieces.Piece p : piece) {
            if (!HudPieces.shown(p)) {
                continue;
            }
            int[] b = HudPieces.bounds(p);
            shownL = Math.min(shownL, b[0]);
            shownT = Math.min(shownT, b[1]);
            shownR = Math.max(shownR, b[0] + b[2]);
            shownB = Math.max(shownB, b[1] + b[3]);
            shown++;
        }
        if (shown == 0) {
            return; // nothing drawn; keep the current view
        }
        // Set before vw and vh, which depend on it.
        zoom = OPENING_ZOOM;
        float vw = W / (2f * zoom);
        float vh = H / (2f * zoom);
        // Candidate centres: the union centre, then each shown part's centre. The one whose view
        // covers the most part area wins.
        float tx = (shownL + shownR) / 2f;
        float ty = (shownT + shownB) / 2f;
        // Starts below zero so the first candidate is taken even when it covers no area. The
        // strict comparison keeps the earlier candidate on ties, so the union centre wins those.
        float best = -1;
        for (int i = -1; i < piece.length; i++) {
            float x;
            float y;
            if (i < 0) {
                x = (shownL + shownR) / 2f;
                y = (shownT + shownB) / 2f;
            } else {
                if (!HudPieces.shown(piece[i])) {
                    continue;
                }
                int[] b = HudPieces.bounds(piece[i]);
                x = b[0] + b[2] / 2f;
                y = b[1] + b[3] / 2f;
            }
            // Clamped as clampView() would clamp it, so the area is scored for the view that would
            // actually be shown.
            float nx = Math.max(vw, Math.min(W - vw, x));
            float ny = Math.max(vh, Math.min(H - vh, y));
            float in = 0;
            for (HudPieces.Piece p : piece) {
                if (!HudPieces.shown(p)) {
                    continue;
                }
                int[] b = HudPieces.bounds(p);
                float l = Math.max(nx - vw, b[0]);
                float t = Math.max(ny - vh, b[1]);
                float r = Math.min(nx + vw, b[0] + b[2]);
                float btm = Math.min(ny + vh, b[1] + b[3]);
                in += Math.max(0, r - l) * Math.max(0, btm - t);
            }
            if (in > best) {
                best = in;
                tx = nx;
                ty = ny;
            }
        }
        cx = tx;
        cy = ty;
        clampView();
    }

    public static void draw(GuiGraphics g, int x, int y, int w) {
        int h = height(w);

        // The background is filled even after a failure.
        g.fill(x, y, x + w, y + h, -16315622);
        if (broken) {
            return;
        }

        if (layout == null) {
            layout = HudLayoutProvider.INSTANCE.layout(W, H, 2, 1f, false);
        }
        HudLayout L = layout;

        Minecraft mc = Minecraft.getInstance();

        // The player's own values when there is a world, the sample otherwise.
        boolean live = live();
        TempestAnim anim = TempestAnim.INSTANCE;
        HudModel model;
        if (live) {
            model = HudFrame.model();
        } else {
            model = SAMPLE;
            // The sample takes the clock time so its animations keep moving.
            model.millis = Util.getMillis();
            anim.update(model, 0, model.millis, Motion.reduced());
        }

        LocalPlayer player = live ? mc.player : null;
        HotbarSlotPainter painter = live && mc.gui instanceof HotbarSlotPainter slots ? slots : null;

        // Flushed before clipping so anything queued earlier is not clipped or transformed.
        g.flush();
        Draw.clip(g, x, y, x + w, y + h);
        g.pose().pushPose();
        // This maps card point (cx, cy) to the canvas centre, scaled by k.
        float k = w / (float) W * zoom;
        g.pose().translate(x + w / 2f, y + h / 2f, 0f);
        g.pose().scale(k, k, 1f);
        g.pose().translate(-cx, -cy, 0f);
        TextStyles.pushFace(HudStyles.face());
        try {
            // Centre crosshair.
            GuiShapes.rect(g, 475f, 252f, 485f, 253f, -1);
            GuiShapes.rect(g, 479.5f, 247.5f, 480.5f, 257.5f, -1);

            // Stand-in for the minimap: a disc with a ring.
            HudLayout.Minimap mini = L.minimap();
            GuiShapes.disc(g, mini.cx(), mini.cy(), mini.r(), -15323062);
            GuiShapes.arc(g, mini.cx(), mini.cy(), mini.r(), mini.r() + 3, 0, 6.283185307179586,
                    120, -3564998);

            g.flush();
            // The parts, drawn by the same code the HUD uses.
            HudStyles.action(g, HudPieces.style(), mc.getTimer(), player, L, model, anim, painter,
                    InterfaceClientConfig.get(InterfaceClientConfig.HUD_SKILL_BAR), false);
            HudStyles.vitals(g, HudPieces.style(), L, model, anim);
            g.flush();
            // Frame the style the first time it is shown; a player who has moved the view keeps it.
            if (!chosen && viewFor != HudPieces.style()) {
                viewFor = HudPieces.style();
                openingView();
            }
        } catch (RuntimeException | LinkageError e) {
            // A failing preview is switched off rather than breaking the screen around it.
            broken = true;
            TensuraInterface.LOG.error("The HUD preview failed and is off for this session", e);
            return;
        } finally {
            // Restored even on failure.
            TextStyles.popFace();
            g.pose().popPose();
            Draw.unclip(g);
        }
    }
}
