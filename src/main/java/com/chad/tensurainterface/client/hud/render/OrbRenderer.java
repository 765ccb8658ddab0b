/*
 * Draws the HP orb as filled liquid inside a circle, plus the shp ring around it, then the HP
 * text. render saves the layout, model and low-HP pulse in instance fields and then paints in a
 * fixed order: back frame, liquid, ring, front frame, text. Each later layer covers the ones
 * before it. The frame hooks read those saved fields, so they only work after render has set them.
 * Fill fractions from 0 to 1 become screen y values through levelY. Two wave-surface objects are
 * kept and reused every frame instead of being created each time.
 */
package com.chad.tensurainterface.client.hud.render;

import com.chad.tensurainterface.client.hud.anim.DrainAnimator;
import com.chad.tensurainterface.client.hud.anim.HudAnimations;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudFormat;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.model.StatusFlags;
import com.chad.tensurainterface.client.hud.view.HudPalette;
import com.chad.tensurainterface.client.hud.view.HudViews;
import com.chad.tensurainterface.client.layout.Rect;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * HP orb: a circular liquid vessel — HP fill, delayed ghost, absorption band,
 * severance ceiling, surface waves, frame and the HP-value text, all drawn by gui
 * vector code. Subclasses can override the pieces
 * (see the {@code drawFrameBack}/{@code drawFrameFront} hooks).
 */
public class OrbRenderer {
    /**
     * Single shared instance. Its fields are overwritten on every render call, so all callers
     * share that per-frame state.
     */
    public static final OrbRenderer INSTANCE = new OrbRenderer();
    /**
     * A full ring is split into 96 arc segments, about 3.75 degrees each.
     */
    private static final int RING_SEGMENTS = 96;

    /**
     * Null until the first render call. The frame hooks dereference them without any check.
     */
    protected HudLayout layout;
    protected HudModel model;
    protected float pulse;

    public void render(GuiGraphics graphics, HudLayout layout, HudModel model,
                       HudAnimations animations, Font font) {
        this.layout = layout;
        this.model = model;
        // Stored here because drawFrameFront gets no animations argument.
        this.pulse = animations.lowHpPulse();
        Rect ring = layout.shpRing();
        int x = ring.x();
        int y = ring.y();
        drawFrameBack(graphics, x, y);
        drawLiquid(graphics, layout, model, animations);
        drawRing(graphics, layout, model, animations);
        drawFrameFront(graphics, x, y);
        drawText(graphics, layout, model, font);
    }

    /** Back layers drawn behind the orb content. */
    public void drawFrameBack(GuiGraphics graphics, int hudX, int hudY) {
        HudViews.art().orbFrameBack(graphics, hudX, hudY, layout.shpRing().w(), model);
    }

    /** Front layers drawn over the content, given the low-HP pulse. */
    public void drawFrameFront(GuiGraphics graphics, int hudX, int hudY) {
        HudViews.art().orbFrameFront(graphics, hudX, hudY, layout.shpRing().w(), model, pulse);
    }

    protected void drawLiquid(GuiGraphics graphics, HudLayout layout, HudModel model,
                              HudAnimations animations) {
        // The centre comes from the orb rectangle, while the radius comes from layout.orbRadius()
        // separately.
        float cx = layout.orb().x() + layout.orb().w() / 2f;
        float cy = layout.orb().y() + layout.orb().h() / 2f;
        float r = layout.orbRadius();
        long now = model.millis;
        // The wave phase is derived from the model's clock, so every surface drawn in this frame
        // shares the same phase.
        float t = HudAnimations.wave(now);
        DrainAnimator hp = animations.hp;
        float shown = hp.shown();

        // vessel bed
        GuiShapes.disc(graphics, cx, cy, r, 0xE0180A10);

        // delayed ghost of recently lost HP, fading out
        if (hp.hasGhost()) {
            // The ghost band runs from the older, higher level down to the current shown level. It
            // fades out as ghostAlpha drops.
            float ghostTop = hp.ghostTop(now);
            float gAlpha = hp.ghostAlpha(now);
            GuiShapes.discBand(graphics, cx, cy, r,
                    levelY(cy, r, ghostTop), levelY(cy, r, shown),
                    GuiShapes.alpha(0xFFFFE6C8, 0.85f * gAlpha),
                    GuiShapes.alpha(0xFFFFE6C8, 0.55f * gAlpha));
        }

        // Index 0 is the deep (body) colour and index 1 is the top colour used by
        // GuiShapes.liquid.
        int[] tint = HudPalette.hpLiquid(StatusFlags.primaryHpTint(model.status));
        int deep = tint[0];
        int top = tint[1];
        // low-HP warning tints the deep liquid colour
        float pulse = animations.lowHpPulse();
        if (pulse > 0f) {
            // At full pulse the deep colour moves 35% of the way toward red.
            deep = GuiShapes.mix(deep, 0xFFFF2020, 0.35f * pulse);
        }

        // liquid level, surface line riding the wave
        if (shown > 0.001f) {
            float surfaceY = levelY(cy, r, shown);
            float amp;
            // Below 2% or above 98% fill the wave amplitude is zero, so the surface stays flat.
            if (shown <= 0.02f || shown >= 0.98f) {
                amp = 0f; // flat at empty / full
            } else {
                // Amplitude grows with the radius. For example, r = 26 gives 1, and r = 13 gives
                // 0.5, which is raised to the 0.6 floor.
                amp = Math.max(0.6f, r / 26f); // ~1px equivalent on a 52px orb
            }
            // Wave frequency scales inversely with the radius: r = 26 gives k = 1, and any r below
            // 8 is treated as 8, giving k = 3.25.
            float k = 26f / Math.max(8f, r);
            // Both surfaces get the same level, amplitude, k and phase. The only difference is
            // surfaceBelow's fixed 1px offset, which makes the two curves a one-pixel band.
            GuiShapes.SurfaceFn top$ = this.surface.set(surfaceY, amp, k, t);
            GuiShapes.liquid(graphics, cx, cy, r, top$, cy + r, deep, top);
            if (amp > 0f) {
                drawSurfaceLine(graphics, cx, cy, r, top$,
                        surfaceBelow.set(surfaceY, amp, k, t), GuiShapes.alpha(0xFFF08A6A, 0.9f));
            }
        }

        // absorption band above the content level
        if (model.absorptionFrac > 0.001f) {
            // The absorption band's top is capped at a full orb. For example, shown 0.8 plus
            // absorption 0.3 gives 1.0, not 1.1.
            float ceil = Math.min(1f, shown + model.absorptionFrac);
            GuiShapes.discBand(graphics, cx, cy, r,
                    levelY(cy, r, ceil), levelY(cy, r, shown),
                    0xE0FCEC9C, 0xE0DC9C14);
        }

        // severance ceiling: dark plate above with a 1px line at the lip
        if (model.severanceFrac > 0.001f) {
            // The lip sits at level 1 - severanceFrac. A fraction of 0.25 puts lipY at cy - 0.5r,
            // and the plate covers everything from the top (cy - r) down to there.
            float lipY = levelY(cy, r, 1f - model.severanceFrac);
            GuiShapes.discBand(graphics, cx, cy, r, cy - r, lipY, 0xF05C4454, 0xF05C4454);
            // A one-pixel strip just above the lip, drawn over the plate.
            GuiShapes.discBand(graphics, cx, cy, r, lipY - 1f, lipY, 0xFF7C5C6C, 0xFF7C5C6C);
        }

        // state overlay on the whole fill: red warning pulse when low
        if (pulse > 0f) {
            GuiShapes.disc(graphics, cx, cy, r, GuiShapes.alpha(0xFFFF2020, 0.18f * pulse));
        }
        // Flushes the batched liquid shapes before the ring and the front frame are drawn.
        graphics.flush();
    }

    protected void drawRing(GuiGraphics graphics, HudLayout layout, HudModel model,
                            HudAnimations animations) {
        Rect ring = layout.shpRing();
        float cx = ring.x() + ring.w() / 2f;
        float cy = ring.y() + ring.h() / 2f;
        float outer = ring.w() / 2f;
        // The ring band runs from half the ring rectangle's width inward by the layout's ring
        // thickness.
        float inner = outer - layout.ringThickness();
        double full = Math.PI * 2;
        // track
        GuiShapes.arc(graphics, cx, cy, inner, outer, 0, full, RING_SEGMENTS, 0xC0411D23);
        // With no maximum shp only the track is drawn.
        if (model.maxShp > 0) {
            long now = model.millis;
            float shown = animations.shp.shown();
            // The ghost arc covers the angles from the current fill out to the older ghostTop
            // fraction.
            if (animations.shp.hasGhost()) {
                // recently lost SHP fades out beyond the current fill
                GuiShapes.arc(graphics, cx, cy, inner, outer,
                        full * shown, full * animations.shp.ghostTop(now), RING_SEGMENTS,
                        GuiShapes.alpha(0xFFFFE6C8, 0.80f * animations.shp.ghostAlpha(now)));
            }
            // The fill always starts at angle 0 and sweeps shown times 2π.
            GuiShapes.arc(graphics, cx, cy, inner, outer, 0, full * shown, RING_SEGMENTS,
                    HudPalette.shpColour(StatusFlags.primaryShpTint(model.status)));
        }
        graphics.flush();
    }

    /**
     * Holds the last HP string so it is only formatted when hp or maxHp changes.
     */
    private final HudText.Cached hpText = new HudText.Cached();

    protected void drawText(GuiGraphics graphics, HudLayout layout, HudModel model, Font font) {
        Rect r = layout.orbText();
        // "current/max" HP text, rebuilt only when the values change
        String text = hpText.stale(model.hp, model.maxHp)
                ? hpText.set(HudFormat.hp(model.hp) + "/" + HudFormat.hp(model.maxHp))
                : hpText.text();
        // The scale shrinks the text to fit the box width minus 4px and never exceeds 1.
        float scale = HudText.fit(font, text, r.w() - 4, 1f);
        float y = r.y() + (r.h() - 8 * scale) / 2f;
        HudText.centered(graphics, font, text,
                r.x() + r.w() / 2f, y, scale, 0xFFFFFFFF, true);
    }

    // ---- geometry ----
    public static float levelY(float cy, float r, float level) {
        // Maps a fill fraction to screen y: 0 gives the bottom (cy + r), 0.5 gives cy, and 1 gives
        // the top (cy - r).
        return cy + r - 2f * r * level;
    }

    /** Reused per-frame wave surfaces: {@code surface} rides the level line, {@code surfaceBelow}
     *  one pixel under it. */
    private final WaveSurface surface = new WaveSurface(0f);
    private final WaveSurface surfaceBelow = new WaveSurface(1f);

    /**
     * Mutable wave curve reused through set(). Each call to y takes a horizontal distance from the
     * orb centre, which is how drawSurfaceLine passes it.
     */
    private static final class WaveSurface implements GuiShapes.SurfaceFn {
        private final float offset;
        private float surfaceY, amp, k, t;

        WaveSurface(float offset) {
            this.offset = offset;
        }

        WaveSurface set(float surfaceY, float amp, float k, float t) {
            this.surfaceY = surfaceY;
            this.amp = amp;
            this.k = k;
            this.t = t;
            return this;
        }

        @Override
        public float y(float x) {
            // Two sines whose phases run in opposite directions. Their combined peak is at most
            // 1.5 × 0.66 ≈ 0.99 times amp, so the crest stays about one amplitude from surfaceY,
            // shifted down by offset.
            return surfaceY + amp * (float) (Math.sin(x * 0.32f * k + t * 3.1f)
                    + 0.5 * Math.sin(x * 0.77f * k - t * 2.3f)) * 0.66f + offset;
        }
    }

    /**
     * Draws the band between two curves as one thin rectangle per column, each clipped to the
     * circle's vertical chord at that column's centre.
     */
    private static void drawSurfaceLine(GuiGraphics graphics, float cx, float cy, float r,
                                        GuiShapes.SurfaceFn top, GuiShapes.SurfaceFn bottom, int colour) {
        int columns = GuiShapes.columnsFor(2f * r);
        float colWidth = (2f * r) / columns;
        for (int i = 0; i < columns; i++) {
            float x0 = cx - r + i * colWidth;
            float ccx = x0 + colWidth / 2f;
            float dx = ccx - cx;
            // Half the chord height at the column centre. Math.max keeps the square root's
            // argument from going negative at the outermost columns.
            float half = (float) Math.sqrt(Math.max(0f, r * r - dx * dx));
            float y0 = Math.max(cy - half, top.y(dx));
            float y1 = Math.min(cy + half, bottom.y(dx));
            // Skips columns where the band lies wholly outside the circle or has no height.
            if (y1 > y0) {
                GuiShapes.rect(graphics, x0, y0, x0 + colWidth, y1, colour);
            }
        }
    }

}
