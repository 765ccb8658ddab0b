package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.compat.ftbchunks.FtbChunksMinimap;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.model.StatusFlags;
import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.AstralSkin;
import com.chad.tensurainterface.compat.Mods;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The <b>Astral dock</b> — astral-framed panels flanking the action block:
 * <ul>
 *   <li><b>left panel</b> — the HP / magicule / aura bars;</li>
 *   <li><b>right panel</b> — the EP bar plus the status chip row. When there is no room
 *       for it (narrow window, or the minimap in the way), the chips fall back to a strip
 *       just above the left panel.</li>
 * </ul>
 * Geometry is cached against the HUD layout and the minimap state, so it is only
 * recomputed when either changes.
 */
public final class AstralDock {

    private static final int PANEL_W = 150;
    private static final int GAP = 6;
    /** The right panel is dropped when narrower than this. */
    private static final int RIGHT_MIN = 110;
    static final int PAD = 7;
    static final int TRACK = 0xFF141E3A;
    private static HudLayout builtFor;
    private static boolean builtMinimap;
    private static Rect left = Rect.EMPTY;
    private static Rect right = Rect.EMPTY;
    private static Rect chips = Rect.EMPTY;
    private static int blockLeft;
    private static int blockRight;

    private AstralDock() {
    }

    /**
     * Whether the FTB Chunks minimap is shown at our placement; any failure to ask counts
     * as not shown.
     */
    private static boolean minimapShown() {
        try {
            // A LinkageError here means the compat classes could not load. Together with the
            // short-circuit on Mods.ftbChunks(), this keeps the HUD drawing without the minimap
            // mod.
            return Mods.ftbChunks() && FtbChunksMinimap.atOurPlacement();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    private static void ensure(HudLayout l) {
        boolean mm = minimapShown();
        // The cache is keyed on the layout object's identity plus the minimap flag, so an equal
        // but new HudLayout still triggers a rebuild. The minimap is re-queried on every call, so
        // its toggling invalidates the cache.
        if (l == builtFor && mm == builtMinimap) {
            return;
        }
        builtFor = l;
        builtMinimap = mm;
        HudLayout.Action a = l.action();
        // The action block's horizontal span over every plate and slot that is present.
        int xl = a.upperPlate().x();
        int xr = a.upperPlate().right();
        // Empty slots are skipped so they cannot stretch the span. The upper plate seeds it
        // unchecked.
        for (Rect r : new Rect[]{ a.lowerPlate(), a.socketR(), a.socketV(),
                a.offhand(), a.offhandLeftHanded(), a.attack(), a.attackLeftHanded() }) {
            if (!r.isEmpty()) {
                xl = Math.min(xl, r.x());
                xr = Math.max(xr, r.right());
            }
        }
        blockLeft = xl;
        blockRight = xr;
        // Left panel width, capped at PANEL_W and kept off the screen's left margin.
        int pw = Math.min(PANEL_W, xl - GAP - 4);
        int top = a.upperPlate().y();
        // Height runs from the upper plate's top down to the HUD's bottom margin.
        int h = l.hudHeight() - 4 - top;
        left = new Rect(xl - GAP - pw, top, pw, h);

        // The right panel stops short of the minimap when it sits right of the block and
        // reaches down past the panels' top (compared in screen units).
        HudLayout.Minimap mmp = l.minimap();
        float rs = l.hudScale();
        // This is the panels' top in screen units. Example: guiHeight 480, scale 2, hudHeight 240,
        // top 200 gives 480 - 2 * 40 = 400.
        float gh = l.guiHeight() - rs * (l.hudHeight() - top);
        // Dividing bezelLeft by the scale converts it to HUD units. Only a minimap both right of
        // the block and reaching within GAP of the panels' top counts as overlapping.
        boolean mmOverlaps = mm && (mmp.bezelLeft() / rs) > xr && mmp.cy() + mmp.r() + GAP > gh;
        // Clearance edge: the minimap bezel's left in HUD units, less the gap.
        int mmEdge = mmOverlaps ? (int) Math.floor(mmp.bezelLeft() / rs) - GAP : l.hudWidth() - 4;
        // Example: hudWidth 400 and xr 260 give min(150, 396 - 266) = 130, which is kept. A bezel
        // at HUD x 360 gives 354 - 266 = 88, below RIGHT_MIN, so the chips fall back.
        int rw = Math.min(PANEL_W, mmEdge - (xr + GAP));
        right = rw >= RIGHT_MIN ? new Rect(xr + GAP, top, rw, h) : Rect.EMPTY;

        // Fallback chip strip, just above the left panel.
        chips = new Rect(left.x() + 2, left.y() - 12, left.w() - 2, 10);
    }

    /** The action block's left edge. */
    static int blockLeft(HudLayout l) {
        ensure(l);
        return blockLeft;
    }

    /** The action block's right edge. */
    static int blockRight(HudLayout l) {
        ensure(l);
        return blockRight;
    }

    /** The left (vitals) panel. */
    static Rect vitalsRect(HudLayout l) {
        ensure(l);
        return left;
    }

    /** The right panel, or the fallback chip strip when there is no room for it. */
    static Rect statusRect(HudLayout l) {
        ensure(l);
        return right.isEmpty() ? chips : right;
    }

    /** Frames the action block's lower and upper plates with the astral skin. */
    public static void plates(GuiGraphics g, HudLayout.Action a) {
        Rect lo = a.lowerPlate();
        Rect up = a.upperPlate();
        AstralSkin.frame(g, lo.x(), lo.y(), lo.w(), lo.h(), false, false);
        AstralSkin.frame(g, up.x(), up.y(), up.w(), up.h(), false, false);
    }

    /** The left panel: its frame plus the vitals bars. */
    static void vitalsPanel(GuiGraphics g, HudLayout l, HudModel m, TempestAnim anim) {
        ensure(l);
        AstralSkin.frame(g, left.x(), left.y(), left.w(), left.h(), false, false);
        bars(g, m, anim, left.x() + PAD, left.right() - PAD, left.y() + 4, 19, 18);
    }

    // ---- the bars -------------------------------------------------------------------

    /**
     * The HP, magicule and aura rows between {@code x1} and {@code x2}. Each row is a label
     * line with the bar 10px below it; the HP row starts at {@code y}, the magicule row
     * {@code hpRow} lower and the aura row a further {@code mpRow} lower.
     */
    static void bars(GuiGraphics g, HudModel m, TempestAnim anim, int x1, int x2, int y, int hpRow, int mpRow) {
        long now = anim.now();
        boolean creative = m.creative;
        boolean numbers = TempestVitals.cfg(InterfaceClientConfig.HUD_BAR_NUMBERS, true);
        boolean patterns = TempestVitals.cfg(InterfaceClientConfig.HUD_CVD_PATTERNS, false);
        // 0x4000 lies inside 0xE000, so whenever the aura row is hatched the magicule row is
        // hatched too.
        boolean mpHatched = (m.status & 0xE000) != 0;
        boolean apHatched = StatusFlags.has(m.status, 0x4000);
        int w = x2 - x1;
        int hpY = y;
        int mpY = hpY + hpRow;
        int apY = mpY + mpRow;
        // Creative always shows a full HP bar, whatever the animated value.
        float hp = creative ? 1f : anim.hp.value();
        float mp = anim.mp.value();
        float ap = anim.ap.value();
        bar(g, x1, hpY + 10, x2, 5f, hp, ghost(anim.hpGhost, now, m.hpFrac), anim.hpGhost.alpha(now),
                hpTop(m), hpBase(m));
        if (!creative) {
            // Absorption sliver along the top of the HP bar.
            if (m.absorptionFrac > 0f) {
                // A 2px sliver over the top of the HP fill, never wider than the bar.
                GuiShapes.rect(g, x1, hpY + 10, x1 + Math.round(w * clamp(m.absorptionFrac)), hpY + 12, 0xFFFFD76A);
            }
            // Severance eats the HP bar from the right.
            if (m.severanceFrac > 0f) {
                GuiShapes.rect(g, x2 - Math.round(w * clamp(m.severanceFrac)), hpY + 10, x2, hpY + 15, 0xFF3A040C);
            }
            // Thin shield bar under HP, flashing white on change.
            if (m.maxShp > 0) {
                // At 2px this bar is not deep, so it gets no notches, and -1 means it has no
                // ghost.
                bar(g, x1, hpY + 16, x2, 2f, anim.shp.value(), -1f, 0f, 0xFFC9B6FF, 0xFF7A66C8);
                float shpFlash = anim.shpFlash();
                if (shpFlash > 0f) {
                    GuiShapes.rect(g, x1, hpY + 16, x2, hpY + 18,
                            Palette.withAlpha(0xFFFFFF, 0.6f * clamp(shpFlash)));
                }
            }
        }
        bar(g, x1, mpY + 10, x2, 5f, mp, ghost(anim.mpGhost, now, m.magiculeFrac),
                anim.mpGhost.alpha(now), TempestVitals.Ramp.MP.top, TempestVitals.Ramp.MP.base);
        bar(g, x1, apY + 10, x2, 5f, ap, ghost(anim.apGhost, now, m.auraFrac), anim.apGhost.alpha(now),
                TempestVitals.Ramp.AP.top, TempestVitals.Ramp.AP.base);
        int warn = warnColour();
        if (lowHealth(m)) {
            rim(g, x1, hpY + 10, x2, 5f, warn);
        }
        // The magicule and aura rims test the animated value, while HP tests the model through
        // lowHealth.
        if (mp < 0.1f) {
            rim(g, x1, mpY + 10, x2, 5f, warn);
        }
        if (ap < 0.1f) {
            rim(g, x1, apY + 10, x2, 5f, warn);
        }
        // Flushes the queued bar shapes so the patterns, hatching and text that follow draw over
        // them.
        g.flush();
        if (patterns) {
            // Patterns cover only the filled part of each bar.
            TempestVitals.cvdPattern(g, x1, mpY + 10, Math.round(w * clamp(mp)), 5f, true);
            TempestVitals.cvdPattern(g, x1, apY + 10, Math.round(w * clamp(ap)), 5f, false);
        }
        if (mpHatched) {
            Draw.hatch(g, x1, mpY + 10, w, 5f, 3f, 1f, 0x59000000);
        }
        if (apHatched) {
            Draw.hatch(g, x1, apY + 10, w, 5f, 3f, 1f, 0x59000000);
        }
        TextStyles.miniOutlined(g, "HEALTH", x1, hpY + 2, 0xE6FFFFFF);
        TextStyles.miniOutlined(g, "MAGICULE", x1, mpY + 2, 0xE6FFFFFF);
        TextStyles.miniOutlined(g, "AURA", x1, apY + 2, 0xE6FFFFFF);
        if (numbers) {
            TextStyles.numOutlineRight(g, hpText(m), x2, hpY, -1);
            TextStyles.numOutlineRight(g, Fmt.shortPair(m.magicule, m.maxMagicule), x2, mpY, -1);
            TextStyles.numOutlineRight(g, Fmt.shortPair(m.aura, m.maxAura), x2, apY, -1);
        }
    }

    /**
     * The right panel: its frame, the EP bar and the chip row — or only the chip strip
     * above the left panel when the right panel has no room.
     */
    static void statusPanel(GuiGraphics g, HudLayout l, HudModel m, TempestAnim anim) {
        ensure(l);
        if (right.isEmpty()) {
            TempestVitals.chipRow(g, m, l.tier(), anim.now(), chips.x(), chips.y(), chips.right());
            return;
        }
        AstralSkin.frame(g, right.x(), right.y(), right.w(), right.h(), false, false);
        int x1 = right.x() + PAD;
        int x2 = right.right() - PAD;
        int y = right.y() + 8;
        bar(g, x1, y + 10, x2, 5f, epFrac(m), -1f, 0f, 0xFFFFB24A, 0xFFC96A0E);
        g.flush();
        TextStyles.miniOutlined(g, "EP", x1, y + 2, 0xE6FFFFFF);
        if (TempestVitals.cfg(InterfaceClientConfig.HUD_BAR_NUMBERS, true)) {
            TextStyles.numOutlineRight(g, Fmt.shortPair(m.ep, m.maxEp), x2, y, -1);
        }
        // The EP row ends at right.y + 23, so the chips start clear of it at +38.
        TempestVitals.chipRow(g, m, l.tier(), anim.now(), x1, right.y() + 38, x2);
    }

    /**
     * One bar row: a full-width TRACK channel, the fill as a vertical gradient with a bright
     * leading-edge tip, and — while a loss is still sliding — a faint ghost from the fill to
     * the ghost's fraction. Rows at least 4px deep also get a top highlight, a darkened lower
     * half, a specular band and notches at each quarter.
     *
     * @param ghostFrac the ghost's fraction, or {@code < 0} for no ghost
     * @param base      the fill's lower gradient stop
     */
    static void bar(GuiGraphics g, float x1, float y1, float x2, float h,
                    float frac, float ghostFrac, float ghostAlpha, int top, int base) {
        float w = x2 - x1;
        // The 5px vitals bars are deep; the 2px shield bar is not.
        boolean deep = h >= 4;
        GuiShapes.rect(g, x1, y1, x2, y1 + h, TRACK);
        if (deep) {
            GuiShapes.rect(g, x1, y1, x2, y1 + 1, 0x59000000);
        }
        int px = Math.round(w * clamp(frac));
        // Only a ghost above the fill is drawn. A gain, or -1 for none, draws nothing.
        if (ghostFrac > frac && ghostAlpha > 0) {
            int gx = Math.round(w * clamp(ghostFrac));
            GuiShapes.rect(g, x1 + px, y1, x1 + gx, y1 + h, Palette.withAlpha(0xFFFFFF, 0.28f * ghostAlpha));
        }
        if (px > 0) {
            if (deep) {
                // For h = 5 the stops split at 2.25px.
                float mid = y1 + h * 0.45f;
                GuiShapes.vGradient(g, x1, y1, x1 + px, mid, top, base);
                GuiShapes.vGradient(g, x1, mid, x1 + px, y1 + h, base, Palette.mix(base, 0xFF000000, 0.4f));
                // Specular band along the top of the fill.
                GuiShapes.rect(g, x1, y1, x1 + px, y1 + h * 0.35f, 0x2EFFFFFF);
            } else {
                GuiShapes.vGradient(g, x1, y1, x1 + px, y1 + h, top, base);
            }
            // The tip sits on the fill's last pixel, so a 1px fill is all tip.
            GuiShapes.rect(g, x1 + px - 1, y1, x1 + px, y1 + h, 0x80FFFFFF); // leading-edge tip
        }
        if (deep) {
            for (int s = 1; s < 4; s++) {
                // Example: w 136 puts notches at 34, 68 and 102. They are drawn last, over fill
                // and ghost.
                float nx = x1 + Math.round(w * s / 4.0f);
                GuiShapes.rect(g, nx, y1, nx + 1, y1 + h, 0x33000000);
            }
        }
    }

    /** The 1px outline around a bar that flags a low value. */
    static void rim(GuiGraphics g, float x1, float y1, float x2, float h, int colour) {
        // The rim sits 1px outside the bar on every side, so it never covers the fill.
        GuiShapes.rect(g, x1 - 1, y1 - 1, x2 + 1, y1, colour);
        GuiShapes.rect(g, x1 - 1, y1 + h, x2 + 1, y1 + h + 1, colour);
        GuiShapes.rect(g, x1 - 1, y1, x1, y1 + h, colour);
        GuiShapes.rect(g, x2, y1, x2 + 1, y1 + h, colour);
    }

    /** The low-value rim colour — pulsing unless reduced motion is on. */
    static int warnColour() {
        float pulse = Motion.reduced() ? 1f : Motion.io(Motion.pulse(1200, 1f));
        // The alpha runs from 0.35 to 1.0, and reduced motion holds it at 1.0.
        return Palette.withAlpha(0xFF5A6A, 0.35f + 0.65f * pulse);
    }

    /** The ghost's fraction, or -1 (none) when the ghost isn't active. */
    static float ghost(TempestAnim.Ghost g, long now, float curFrac) {
        return g.active() ? g.top(now, curFrac) : -1f;
    }

    // ---- text + HP appearance -------------------------------------------------------

    /** The HP number — current/max, plus the absorption as " +n" when there is any. */
    static String hpText(HudModel m) {
        // Ceil makes fractional values like 0.3 show as 1 rather than 0. Negative HP shows as 0.
        String abs = m.absorption > 0 ? " +" + Fmt.shortNum(Math.ceil(m.absorption)) : "";
        return Fmt.shortNum(Math.ceil(Math.max(0, m.hp))) + "/"
                + Fmt.shortNum(Math.ceil(m.maxHp)) + abs;
    }

    /** The EP fill fraction — 0 when there is no max, else ep/maxEp clamped to [0, 1]. */
    static float epFrac(HudModel m) {
        // The maxEp guard avoids dividing by zero. Example: ep 50 of 200 gives 0.25.
        return m.maxEp > 0 ? (float) Math.max(0, Math.min(1, m.ep / m.maxEp)) : 0;
    }

    /** The HP fill's top stop, following the HP liquid; plain and creative HP get their own ramps. */
    static int hpTop(HudModel m) {
        TempestVitals.Liquid liquid = TempestVitals.Liquid.of(m.status, m.creative);
        return liquid == TempestVitals.Liquid.HP ? 0xFFFF5A3C
                : liquid == TempestVitals.Liquid.CREATIVE ? 0xFFF3CF6A : liquid.colour;
    }

    /** The HP fill's base stop; other liquids use their colour darkened. */
    static int hpBase(HudModel m) {
        TempestVitals.Liquid liquid = TempestVitals.Liquid.of(m.status, m.creative);
        return liquid == TempestVitals.Liquid.HP ? 0xFFC21A22
                : liquid == TempestVitals.Liquid.CREATIVE ? 0xFFB88A36 : Palette.mix(liquid.colour, 0xFF000000, 0.35f);
    }

    /** Whether HP is alive but under the low threshold; never in creative. */
    static boolean lowHealth(HudModel m) {
        // 0 HP, read as dead, and a zero max both show no rim.
        return !m.creative && m.maxHp > 0 && m.hp > 0 && m.hpFrac < TempestVitals.lowThreshold();
    }

    // ---- shared --------------------------------------------------------------------

    static float clamp(float v) {
        // NaN passes through unchanged, and Math.round of a NaN product gives a width of 0.
        return v < 0 ? 0 : Math.min(v, 1f);
    }
}
