/*
 * Implements each abstract HudArt drawing method with flat fills, outlines, GuiShapes arcs and
 * discs, and vanilla HUD sprites. It inherits composes() as false and the no-op composition hooks.
 * Every position comes from the HudLayout rectangles or the coordinates passed in, and HudModel is
 * read only for flags. The orb and player-frame methods flush GuiGraphics after drawing their
 * shapes. The sprite and texture methods switch blending on only around their blits.
 */
package com.chad.tensurainterface.client.hud.view;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.layout.SizeClass;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The placeholder art: flat fills, drawn strokes and vanilla HUD sprites. */
public class PlaceholderHudArt implements HudArt {

    // Vanilla HUD sprites for the stat icons.
    private static final ResourceLocation FOOD_HUNGER = ResourceLocation.withDefaultNamespace("hud/food_full_hunger");
    private static final ResourceLocation ARMOR = ResourceLocation.withDefaultNamespace("hud/armor_full");

    private static final ResourceLocation ARMOR_EMPTY = ResourceLocation.withDefaultNamespace("hud/armor_empty");
    /**
     * AIR and MOUNT_HEART have a single sprite each, so statIcon ignores depleted for them.
     */
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("hud/air");
    private static final ResourceLocation MOUNT_HEART = ResourceLocation.withDefaultNamespace("hud/heart/vehicle_full");
    /**
     * statIcon draws FOOD normally and FOOD_HUNGER when depleted.
     */
    private static final ResourceLocation FOOD = ResourceLocation.withDefaultNamespace("hud/food_full");

    // ---- Player block ----------------------------------------------------

    @Override
    public void playerFrameBack(GuiGraphics g, HudLayout layout, HudModel model) {
        // One translucent panel around the MP/Aura bars and the EP/stats rows;
        // outside XS it also reaches left to the SHP ring's centre.
        Rect shp = layout.shpRing();
        Rect mp = layout.magiculeBar();
        Rect aura = layout.auraBar();
        // The left and right edges are the union of both bars' spans plus 2px. For example, an MP
        // bar at 40..120 and an aura bar at 44..110 give a panel from 38 to 122.
        int minX = Math.min(mp.x(), aura.x()) - 2;
        int maxX = Math.max(mp.right(), aura.right()) + 2;
        // The top is the higher of the EP line and the MP bar, and the bottom is the lower of the
        // stats row and the aura bar, each padded by 1px.
        int vTop = Math.min(layout.epLine().y(), mp.y()) - 1;
        int vBot = Math.max(layout.statsRow().bottom(), aura.bottom()) + 1;
        // Outside XS, the left edge moves to the SHP ring's centre. Math.min keeps minX unchanged
        // if the centre already lies to its right.
        if (!layout.size().equals(SizeClass.XS)) minX = Math.min(minX, shp.centerX());
        // Uses the same RGB as HudPalette.PANEL, but at alpha 0x80 instead of 0xB0.
        GuiShapes.rect(g, minX, vTop, maxX, vBot, 0x80041D2C);
        // Phainon state colours the panel's top edge.
        if (model.phainon) {
            // A one-pixel strip along the panel's top row, drawn after the fill so it sits on top
            // of it.
            GuiShapes.rect(g, minX, vTop, maxX, vTop + 1, HudPalette.PHAINON_EDGE);
        }

        // Flushing here draws the batched panel now, so whatever the caller draws next layers over
        // it.
        g.flush();
    }

    @Override
    public void orbFrameBack(GuiGraphics g, int x, int y, int size, HudModel model) {
        // pad is the orb's radius. Size 25 gives 12.5, centring the disc at x+12.5, y+12.5 so it
        // fills the size×size square.
        float pad = size / 2f;
        // Dark disc behind the orb.
        GuiShapes.disc(g, x + pad, y + pad, pad, 0xE0020A10);
        g.flush();
    }

    @Override
    public void orbFrameFront(GuiGraphics g, int x, int y, int size, HudModel model, float pulse) {
        // Outer ring (red in hardcore), a faint highlight arc, and the
        // low-HP pulse ring while pulse > 0.
        float cx = x + pad(size), cy = y + pad(size);
        // The same half-size radius as cx and cy use; odd sizes keep the half pixel.
        float pad = pad(size);
        // A full circle (0 to 2π) in 96 segments, 0.75px thick at the outer edge.
        GuiShapes.arc(g, cx, cy, pad - 0.75f, pad, 0, Math.PI * 2, 96,
                model.hardcore ? 0xFFCF3030 : 0xFF9C9C9C);
        // The highlight is a thin band from 55% to 62% of the radius, spanning only the angles
        // -1.35 to -0.35 rad. A size of 40 gives radius 20, so the band runs from 11 to 12.4.
        GuiShapes.arc(g, cx, cy, pad * 0.55f, pad * 0.62f, -1.35, -0.35, 48, 0x40FFFFFF);
        // A pulse of zero or less draws no ring. Otherwise alpha is 0.8 × pulse, so a pulse of 1
        // gives 0.8 and a pulse of 0.5 gives 0.4.
        if (pulse > 0f) {
            // Drawn 2.5px wide at the outer edge, over the grey or red ring.
            GuiShapes.arc(g, cx, cy, pad - 2.5f, pad, 0, Math.PI * 2, 96,
                    GuiShapes.alpha(0xFFFF2020, 0.8f * pulse));
        }
        g.flush();
    }

    /**
     * Half the size as a float, so an odd size keeps its half pixel (25 gives 12.5).
     */
    private static float pad(int size) {
        return size / 2f;
    }

    // ---- Bars ------------------------------------------------------------

    @Override
    public void barBack(GuiGraphics g, Rect r, Bar bar) {
        // Black rim, then the track; XP and jump bars use the XP track.
        g.fill(r.x() - 1, r.y() - 1, r.right() + 1, r.bottom() + 1, 0xFF000000);
        // The rim fill reaches 1px past each side and the track covers its inside, leaving a 1px
        // black border. XP and JUMP use XP_TRACK, and MAGICULE, AURA and MOUNT use BAR_TRACK.
        g.fill(r.x(), r.y(), r.right(), r.bottom(),
                bar == Bar.XP || bar == Bar.JUMP ? HudPalette.XP_TRACK : HudPalette.BAR_TRACK);
    }

    /**
     * The bar type is ignored. Bars under 6px tall get no sheen, so for them this draws nothing.
     */
    @Override
    public void barFront(GuiGraphics g, Rect r, Bar bar) {
        // Top-edge sheen, only on bars at least 6px tall.
        if (r.h() >= 6) g.fill(r.x(), r.y(), r.right(), r.y() + 1, 0x30FFFFFF);
    }

    @Override
    public void statIcon(GuiGraphics g, Stat stat, int x, int y, int size, boolean depleted) {
        // Blending is on for the translucent sprites and is turned off again at the end, so later
        // draws start with it disabled. All eight Stat values have a case.
        RenderSystem.enableBlend();
        switch (stat) {
            case FOOD -> g.blitSprite(depleted ? FOOD_HUNGER : FOOD, x, y, size, size);
            case ARMOR -> g.blitSprite(depleted ? ARMOR_EMPTY : ARMOR, x, y, size, size);
            case AIR -> g.blitSprite(AIR, x, y, size, size);
            case MOUNT_HEART -> g.blitSprite(MOUNT_HEART, x, y, size, size);
            // BARRIER ignores depleted. An outer square inset by 1px with a dark square inset by
            // 3px leaves a 2px ring, so size 9 gives a 7×7 square around a 3×3 hole.
            case BARRIER -> {
                g.fill(x + 1, y + 1, x + size - 1, y + size - 1, 0xFF55FFFF);
                g.fill(x + 3, y + 3, x + size - 3, y + size - 3, 0xFF041D2C);
            }
            case BLOOD -> {
                int c = depleted ? 0xFF5A1010 : 0xFFB01818;
                // A 2px nub centred at the top sits above the body. For size 9 the nub spans
                // x+3..x+5 and y+1..y+3, and the body spans x+2..x+7 and y+3..y+8. The highlight
                // pixel sits at a fixed offset that does not scale with size.
                g.fill(x + size / 2 - 1, y + 1, x + size / 2 + 1, y + 3, c);
                g.fill(x + 2, y + 3, x + size - 2, y + size - 1, c);
                g.fill(x + 3, y + 4, x + 4, y + 6, 0x80FFFFFF);
            }
            case SPIRITRON -> {
                int c = depleted ? 0xFF3A6070 : 0xFF7FE0FF;
                // A plus sign made of two centred 2px bars. For size 9 the vertical bar spans
                // x+3..x+5 and the horizontal bar spans y+3..y+5.
                g.fill(x + size / 2 - 1, y + 1, x + size / 2 + 1, y + size - 1, c);
                g.fill(x + 1, y + size / 2 - 1, x + size - 1, y + size / 2 + 1, c);
            }
            case NIHILITY -> {
                // When depleted, the outer fill matches the inner colour, so the icon becomes a
                // solid dark square with no visible ring.
                g.fill(x + 1, y + 1, x + size - 1, y + size - 1, depleted ? 0xFF2A0A35 : 0xFFB070FF);
                g.fill(x + 3, y + 3, x + size - 3, y + size - 3, 0xFF2A0A35);
            }
        }
        RenderSystem.disableBlend();
    }

    // ---- Action block ----------------------------------------------------

    @Override
    public void actionBlockBack(GuiGraphics g, HudLayout layout, boolean deepLifted) {
        // Panel with a top edge line behind the skill bar and hotbar; the
        // lifted deep bar gets its own.
        Rect row = layout.skillBar();
        Rect hb = layout.hotbar();
        // The left edge comes from whichever lies further left, the preset badge or the hotbar.
        // The right edge comes from whichever reaches further right, the skill bar or the hotbar.
        // Both get a 2px margin.
        int minX = Math.min(layout.presetBadge().x(), hb.x()) - 2;
        int maxX = Math.max(row.right(), hb.right()) + 2;
        // The panel runs from 2px above the skill bar down to the hotbar's bottom, so it covers
        // both rows when the skill bar sits above the hotbar.
        g.fill(minX, row.y() - 2, maxX, hb.bottom(), 0xB0041D2C);
        g.fill(minX, row.y() - 2, maxX, row.y() - 1, 0xFF1B5161);
        // When the deep bar is lifted, it gets its own panel with a 2px margin on every side and
        // the same one-pixel top edge.
        if (deepLifted) {
            Rect deep = layout.deepBar();
            g.fill(deep.x() - 2, deep.y() - 2, deep.right() + 2, deep.bottom() + 2, 0xB0041D2C);
            g.fill(deep.x() - 2, deep.y() - 2, deep.right() + 2, deep.y() - 1, 0xFF1B5161);
        }
    }

    @Override
    public void slotBack(GuiGraphics g, Rect r, Slot slot, boolean selected) {
        // selected is ignored here; only a DEEP slot changes the outline colour.
        g.fill(r.x(), r.y(), r.right(), r.bottom(), 0xC002141C);
        g.renderOutline(r.x(), r.y(), r.w(), r.h(),
                slot == Slot.DEEP ? 0xFF6A3FA0 : 0xFF326979);
    }

    @Override
    public void slotFront(GuiGraphics g, Rect r, Slot slot, boolean selected) {
        // Two nested gold outlines make a 2px border, one pixel of it outside the rect. Drawn
        // after slotBack, it covers that method's 1px outline.
        if (selected) {
            g.renderOutline(r.x() - 1, r.y() - 1, r.w() + 2, r.h() + 2, 0xFFE6C757);
            g.renderOutline(r.x(), r.y(), r.w(), r.h(), 0xFFE6C757);
        }
    }

    @Override
    public void emptySkillSlot(GuiGraphics g, Rect r) {
        // A 6×1 and a 1×6 bar form the plus. A centre of (20, 20) gives a horizontal bar from x 17
        // to 23.
        int cx = r.centerX(), cy = r.centerY();
        g.fill(cx - 3, cy, cx + 3, cy + 1, 0x60326979);
        g.fill(cx, cy - 3, cx + 1, cy + 3, 0x60326979);
    }

    // ---- Icons -----------------------------------------------------------

    @Override
    public void skillIcon(GuiGraphics g, Rect r, ResourceLocation atlasSprite) {
        // The 32x32 icon texture scaled into the slot.
        RenderSystem.enableBlend();
        // Maps the texture's 0..32 region, out of a 32×32 texture size, onto the rect, so any slot
        // size stretches the whole icon.
        g.blit(atlasSprite, r.x(), r.y(), r.w(), r.h(), 0f, 0f, 32, 32, 32, 32);
        RenderSystem.disableBlend();
    }

    @Override
    public void missingIcon(GuiGraphics g, Rect r, ResourceLocation attempted) {
        // A bordered card in place of the icon.
        g.fill(r.x(), r.y(), r.right(), r.bottom(), 0xFF3C5E8B);
        // An inner fill inset by 2px leaves a 2px border in the outer colour.
        g.fill(r.x() + 2, r.y() + 2, r.right() - 2, r.bottom() - 2, 0xFF1F273D);
    }

    // ---- Overlays --------------------------------------------------------

    @Override
    public void insufficientOverlay(GuiGraphics g, Rect r) {
        // A red wash at alpha 0x80 over the whole slot.
        g.fill(r.x(), r.y(), r.right(), r.bottom(), 0x80A02020);
    }

    @Override
    public void toggledOverlay(GuiGraphics g, Rect r, float animTime) {
        // 0.65..1.0 alpha pulse on the outer outline, half that on the inner one.
        float p = 0.65f + 0.35f * (float) Math.sin(animTime * 4.0);
        // p goes from 0.30 (sin = -1) to 1.0 (sin = 1), passing 0.65 at sin = 0. The cycle repeats
        // every 2π/4 ≈ 1.57 units of animTime.
        int col = GuiShapes.alpha(0xFF55FFFF, p);
        g.renderOutline(r.x(), r.y(), r.w(), r.h(), col);
        // Inset by 1px on each side and drawn at half the outer alpha.
        g.renderOutline(r.x() + 1, r.y() + 1, r.w() - 2, r.h() - 2,
                GuiShapes.alpha(0xFF55FFFF, p * 0.5f));
    }

    @Override
    public void presetBadge(GuiGraphics g, Rect r, int num, float flash) {
        // Dark chip with a light rim; flash adds a white wash.
        g.fill(r.x(), r.y(), r.right(), r.bottom(), 0xC002141C);
        // Light grey rim drawn on the dark fill.
        g.renderOutline(r.x(), r.y(), r.w(), r.h(), 0xFF9C9C9C);
        // A flash of zero or less adds nothing. A flash of 1 gives a 0.6-alpha white wash and 0.5
        // gives 0.3.
        if (flash > 0f) {
            g.fill(r.x(), r.y(), r.right(), r.bottom(),
                    GuiShapes.alpha(0xFFFFFFFF, 0.6f * flash));
        }
    }
}
