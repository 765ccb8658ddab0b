/*
 * Paints the default HUD skin from sprite families chosen by HUD tier, with animation driven by
 * the shared `TempestAnim` instance. `frame` advances that animation and the overlay key timing;
 * the whole-element painters hand off to the tempest renderers for vitals, action block, overlays,
 * minimap and lifted deep bar. `playerFrameBack` records the tier and orb radius, and the orb and
 * bar painters scale their art by these, so it must run before them in a frame. `actionBlockBack`
 * likewise sets the hotbar-strip flag that `slotBack` reads for item slots. The remaining methods
 * draw frames, glyphs and overlays around rectangles the layout supplies.
 */
package com.chad.tensurainterface.client.ui.skin;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.tempest.TempestActionBlock;
import com.chad.tensurainterface.client.hud.tempest.TempestAnim;
import com.chad.tensurainterface.client.hud.tempest.TempestMinimap;
import com.chad.tensurainterface.client.hud.tempest.TempestOverlays;
import com.chad.tensurainterface.client.hud.tempest.TempestVitals;
import com.chad.tensurainterface.client.hud.view.HudArt;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/// The default skin: composes the "Tempest" groundwork (tube rail and caps, orb
/// housing and glass, chip glyphs, action plates, hotbar, skill and deep slots,
/// preset medallions) with the tempest animation state.
public class TempestHudArt implements HudArt {

    @Override
    public boolean composes() {
        return true;
    }

    @Override
    public void frame(HudModel model, long now) {
        // Updates the shared animation with the model, the active skill preset, the timestamp and
        // whether reduced motion is on. Every tempest painter in this class reads this same
        // instance.
        TempestAnim.INSTANCE.update(model, HudSkills.activePreset(), now, Motion.reduced());
        TempestOverlays.updateKeys(now);
    }

    @Override
    public void vitals(GuiGraphics g, HudLayout lay, HudModel model) {
        TempestVitals.render(g, lay, model, TempestAnim.INSTANCE);
    }

    @Override
    public void actionBlock(GuiGraphics g, DeltaTracker dt, Player player, HudLayout lay, HudModel model,
                            HotbarSlotPainter slots, boolean deepLifted, boolean primaryBare) {
        TempestActionBlock.render(g, dt, player, lay, model, TempestAnim.INSTANCE, slots, deepLifted, primaryBare);
    }

    @Override
    public void overlays(GuiGraphics g, HudLayout lay, HudModel model) {
        TempestOverlays.render(g, lay, TempestAnim.INSTANCE);
    }

    @Override
    public void minimapUnderlay(GuiGraphics g, HudLayout lay) {
        TempestMinimap.render(g, lay.minimap());
    }

    @Override
    public void liftedDeepBar(GuiGraphics g, HudLayout lay) {
        // Draws nothing unless the tier calls for a lifted deep bar; the bar's timing comes from
        // the animation's clock.
        if (TempestActionBlock.deepLifted(lay.tier()))
            TempestActionBlock.deepBar(g, lay.tier(), lay.action(), TempestAnim.INSTANCE.now());
    }

    @Override
    public boolean suppressItemName() {
        return TempestOverlays.suppressItemName();
    }

    // ---- tiers: the orb radius the per-tier art was drawn for ----
    private static float artRadius(HudTier tier) {
        // Orb radius the art for each tier was drawn at: 18 for S, 12 for XS, and 26 for every
        // other tier. Dividing the live orb radius by this gives the sprite scale, e.g. a 40 px
        // orb at tier L gives 20 / 26 ≈ 0.77.
        return tier == HudTier.S ? 18f : tier == HudTier.XS ? 12f : 26f;
    }
    private static HudTier tier(HudLayout lay) {
        // The tier depends on the GUI width alone.
        return HudTier.of(lay.guiWidth());
    }

    // ---- per-frame state recorded by playerFrameBack for the later painters ----
    private HudTier lastTier = HudTier.L;
    private float orbR = 26f;
    /**
     * Written by `actionBlockBack` and read by `slotBack`; false until the first action block is
     * painted.
     */
    private boolean hotbarStrip;

    @Override
    public void playerFrameBack(GuiGraphics g, HudLayout lay, HudModel model) {
        lastTier = tier(lay);
        // The orb rect's width halved is taken as the radius; the orb painters use this value
        // rather than their own `d` argument for sizing.
        orbR = lay.orb().w() / 2f;
        var mana = lay.magiculeBar();
        var aura = lay.auraBar();
        // The rail box is the union of both tube rects, padded 12 px left, 14 px right and 5 px
        // above and below. E.g. tubes spanning x 100..180 and 104..170 give rx 88 and rr 194.
        int rx = Math.min(mana.x(), aura.x()) - 12;
        int rr = Math.max(mana.right(), aura.right()) + 14;
        int ry = Math.min(mana.y(), aura.y()) - 5;
        int rb = Math.max(mana.bottom(), aura.bottom()) + 5;
        // rail sprite spanning both tubes
        Sprite rail = SpriteFamilies.tubeRail(lastTier);
        // The height never drops below the sprite's own height, so thin tubes don't squash the
        // rail art.
        Draw.sprite(g, rail, rx, ry, rr - rx, Math.max(rail.h(), rb - ry));
        if (model.phainon) { // gold line along the top of the rail
            // The line starts 2 px in from the left and ends 12 px short of the right edge of the
            // rail, at 80% alpha.
            Draw.hline(g, rx + 2, ry, rr - rx - 14, 1f, Palette.alpha(0xFFE5BE5E, 0.8f));
        }
    }

    @Override
    public void orbFrameBack(GuiGraphics g, int ox, int oy, int d, HudModel model) {
        // Center of the d-by-d square at (ox, oy).
        float cx = ox + d / 2f, cy = oy + d / 2f;
        float s = orbR / artRadius(lastTier);
        // drop shadow and dark plates under the housing
        Sprite shadow = SpriteFamilies.orbShadow(lastTier);
        Sprite housing = SpriteFamilies.orbHousing(lastTier, model.hardcore);
        // The shadow is offset 1 px right and 2 px down. Two opaque discs, one 0.5 px past the orb
        // radius and one at 80% of it, lie under the housing sprite.
        drawCentered(g, shadow, cx + 1f, cy + 2f, shadow.w() * s);
        Draw.disc(g, cx, cy, orbR + 0.5f, 0xFF05030A);
        Draw.disc(g, cx, cy, orbR * 0.8f, 0xFF12091F);
        drawCentered(g, housing, cx, cy, housing.w() * s);
    }

    @Override
    public void orbFrameFront(GuiGraphics g, int ox, int oy, int d, HudModel model, float pulse) {
        float cx = ox + d / 2f, cy = oy + d / 2f;
        float s = orbR / artRadius(lastTier);
        Sprite glass = SpriteFamilies.orbGlass(lastTier);
        drawCentered(g, glass, cx, cy, glass.w() * s);
        if (pulse > 0f) {
            // low-orb pulse flare, heartbeat-modulated
            Sprite flare = Sprites.Hud.ORB_LOW_PULSE;
            // Alpha is 0.35 plus 0.55 times the heartbeat value, multiplied by pulse * 1.5 + 0.3
            // capped at 1. For example, pulse 0.2 gives a factor of 0.6, and any pulse from about
            // 0.47 up gives the full factor.
            float a = (0.35f + 0.55f * Motion.heartbeat(1000)) * Math.min(1f, pulse * 1.5f + 0.3f);
            g.pose().pushPose();
            float fd = flare.w() * s;
            // Translating by half the scaled width centers the flare on the orb; scaling by s
            // afterwards lets it be drawn at its native size.
            g.pose().translate(cx - fd / 2f, cy - fd / 2f, 0);
            g.pose().scale(s, s, 1f);
            Draw.sprite(g, flare, 0, 0, flare.w(), flare.h(), a);
            g.pose().popPose();
        }
        // The crown is drawn only at tiers L and M.
        if (lastTier == HudTier.L || lastTier == HudTier.M) {
            Sprite crown = pulse > 0f ? Sprites.Hud.ORB_CROWN_LIT : Sprites.Hud.ORB_CROWN;
            // With scale 1 and orbR 26, the crown's top edge sits 50 px above the orb center.
            float py = cy - orbR - 24f * s; // scaled seat above the housing
            // The red glow sits 8 art pixels below the seat, and its alpha grows with the pulse up
            // to 0.6.
            if (pulse > 0f) Glow.RED.draw(g, cx, py + 8f * s, 8f * s, 0.6f * pulse);
            g.pose().pushPose();
            g.pose().translate(cx - crown.w() * s / 2f, py, 0);
            g.pose().scale(s, s, 1f);
            Draw.sprite(g, crown, 0, 0);
            g.pose().popPose();
        }
    }

    /// Draws the sprite scaled to `face` px wide, centered about (cx, cy).
    private static void drawCentered(GuiGraphics g, Sprite sprite, float cx, float cy, float face) {
        // The same scale is used on both axes, so aspect is kept; e.g. a 52 px wide sprite drawn
        // at face 26 gets s 0.5.
        float s = face / sprite.w();
        g.pose().pushPose();
        g.pose().translate(cx - face / 2f, cy - sprite.h() * s / 2f, 0);
        // The scale is skipped when the sprite is already at the requested width.
        if (s != 1f) g.pose().scale(s, s, 1f);
        Draw.sprite(g, sprite, 0, 0);
        g.pose().popPose();
    }

    @Override
    public void barBack(GuiGraphics g, Rect bar, HudArt.Bar bar2) {
        switch (bar2) {
            // Tubes get a 2 px margin and the other frames 1 px. JUMP reuses the XP frame, and any
            // other bar draws no back.
            case MAGICULE, AURA -> Draw.sprite(g, SpriteFamilies.tube(lastTier), bar.x() - 2, bar.y() - 2, bar.w() + 4, bar.h() + 4);
            case XP -> Draw.sprite(g, Sprites.Hud.XP_FRAME, bar.x() - 1, bar.y() - 1, bar.w() + 2, bar.h() + 2);
            case JUMP -> Draw.sprite(g, Sprites.Hud.XP_FRAME, bar.x() - 1, bar.y() - 1, bar.w() + 2, bar.h() + 2);
            case MOUNT -> Draw.sprite(g, Sprites.Menu.BAR_FRAME, bar.x() - 1, bar.y() - 1, bar.w() + 2, bar.h() + 2);
            default -> {}
        }
    }

    @Override
    public void barFront(GuiGraphics g, Rect bar, HudArt.Bar bar2) {
        // tubes: glass over the fill, an end cap, and a periodic glint on the cap
        switch (bar2) {
            case MAGICULE, AURA -> {
                Sprite sprite = SpriteFamilies.tubeGlass(lastTier);
                Draw.sprite(g, sprite, bar.x() - 2, bar.y() - 2, bar.w() + 4, bar.h() + 4);
                Sprite cap = SpriteFamilies.tubeCap(bar2 == HudArt.Bar.MAGICULE, lastTier);
                // The cap is square, no larger than its art width and no larger than bar height
                // plus 7. It is centered 2 px past the bar's right end on the bar's middle; e.g. a
                // 5 px bar with a 16 px cap gives cd 12.
                int cd = Math.min(cap.w(), bar.h() + 7);
                Draw.sprite(g, cap, bar.right() + 2 - cd / 2, bar.y() + bar.h() / 2 - cd / 2, cd, cd);
                // the aura glint runs half a cycle behind the magicule one
                float gt = Motion.sweep(3000, 900, bar2 == HudArt.Bar.MAGICULE ? 0 : 1500);
                if (gt >= 0f) Draw.sprite(g, SpriteFamilies.tubeCapGlint(lastTier),
                        bar.right() + 2 - cd / 2, bar.y() + bar.h() / 2 - cd / 2, cd, cd, (float) Math.sin(Math.PI * gt) * 0.95f);
            }
            // The ticks are at most 3 px tall and vertically centered; a 9 px bar gives a 3 px
            // offset. A bar under 3 px gets offset 0 and ticks as tall as the bar.
            case XP -> Draw.sprite(g, Sprites.Hud.XP_TICKS, bar.x(), bar.y() + Math.max(0, (bar.h() - 3) / 2), bar.w(), Math.min(3, bar.h()));
            default -> {}
        }
    }

    @Override
    public void statIcon(GuiGraphics g, HudArt.Stat stat, int x, int y, int face, boolean cue) {
        // chip glyph per stat; cued glyphs other than food are dimmed
        var glyph = switch (stat) {
            case FOOD -> cue ? SpriteFamilies.Chip.FOOD_HUNGER : SpriteFamilies.Chip.FOOD;
            case ARMOR -> SpriteFamilies.Chip.ARMOR;
            case AIR -> SpriteFamilies.Chip.AIR;
            case BARRIER -> SpriteFamilies.Chip.BARRIER;
            case MOUNT_HEART -> SpriteFamilies.Chip.MOUNT;
            case BLOOD -> SpriteFamilies.Chip.BLOOD;
            case SPIRITRON -> SpriteFamilies.Chip.SPIRITRON;
            case NIHILITY -> SpriteFamilies.Chip.NIHILITY;
        };
        // Cued glyphs other than food drop to 55% alpha; food instead swaps to the hunger glyph at
        // full alpha. The switch has no default, so each new `Stat` constant needs a case there.
        Draw.sprite(g, SpriteFamilies.chipGlyph(glyph), x, y, face, face, cue && stat != HudArt.Stat.FOOD ? 0.55f : 1f);
    }

    // ---- the action block (plates, hotbar, deep-slot wells) ----

    @Override
    public void actionBlockBack(GuiGraphics g, HudLayout lay, boolean deepLifted) {
        // lower plate behind the hotbar
        Rect hot = lay.hotbar();
        // The lower plate reaches 33 px past each side of the hotbar and 9 px above it, at the
        // sprite's own height.
        Draw.sprite(g, Sprites.Hud.ACTION_PLATE_LOWER, hot.x() - 33, hot.y() - 9,
                hot.w() + 66, Sprites.Hud.ACTION_PLATE_LOWER.h());
        // plate spanning the skill bar and the preset badge
        Rect sk = lay.skillBar(), pr = lay.presetBadge();
        // The plate covers both the skill bar and the preset badge with 8 px padding. It starts 6
        // px above the skill bar and is at least sprite height or skill height plus 12 tall.
        int px = Math.min(sk.x(), pr.x()) - 8, prr = Math.max(sk.right(), pr.right()) + 8;
        Draw.sprite(g, Sprites.Hud.ACTION_PLATE, px, sk.y() - 6, prr - px, Math.max(Sprites.Hud.ACTION_PLATE.h(), sk.h() + 12));
        // the hotbar strip is drawn only at its natural size; otherwise slots paint their own frames
        hotbarStrip = hot.w() == Sprites.Hud.HOTBAR.w() && hot.h() == Sprites.Hud.HOTBAR.h();
        if (hotbarStrip) Draw.sprite(g, Sprites.Hud.HOTBAR, hot);
        if (deepLifted) {
            Rect deep = lay.deepBar();
            // The deep plate frames the deep bar with a 4 px margin on every side.
            Draw.sprite(g, SpriteFamilies.deepPlate(lastTier), deep.x() - 4, deep.y() - 4, deep.w() + 8, deep.h() + 8);
        }
    }

    @Override
    public void slotBack(GuiGraphics g, Rect rect, HudArt.Slot slot, boolean selected) {
        switch (slot) {
            case ITEM -> {
                // painted fallback only when the hotbar strip isn't drawn
                if (hotbarStrip) return;
                // Draws an opaque outer fill, then an inner fill inset half a pixel, then a
                // half-pixel outline inside that.
                Draw.fill(g, rect, 0xFF05040C);
                Draw.fill(g, rect.x() + 0.5f, rect.y() + 0.5f, rect.right() - 0.5f, rect.bottom() - 0.5f, 0xFF070B1C);
                Draw.outline(g, rect.x() + 0.5f, rect.y() + 0.5f, rect.w() - 1, rect.h() - 1, 0.5f, 0xFF6E5A34);
            }
            case OFFHAND -> // socket centered in the slot
                Draw.sprite(g, Sprites.Hud.OFFHAND_SOCKET, rect.x() + (rect.w() - 22) / 2, rect.y() + (rect.h() - 22) / 2);
            case SKILL, DEEP -> { // slot frame, then the well inset inside it
                // Slots narrower than 22 px use the bare frame. The well inset is 2 for bare or
                // deep slots and 3 otherwise, so a 24 px skill slot gets an 18 px well.
                boolean bare = rect.w() < 22;
                Draw.sprite(g, SpriteFamilies.skillSlot(slot == HudArt.Slot.DEEP ? SpriteFamilies.SkillFrame.DEEP : SpriteFamilies.SkillFrame.IDLE, bare), rect);
                int inset = bare || slot == HudArt.Slot.DEEP ? 2 : 3;
                Draw.sprite(g, Sprites.Hud.SKILL_WELL, rect.x() + inset, rect.y() + inset, rect.w() - 2 * inset, rect.h() - 2 * inset);
            }
            default -> {}
        }
    }

    @Override
    public void slotFront(GuiGraphics g, Rect rect, HudArt.Slot slot, boolean selected) {
        // Only the selected hotbar item slot gets a front layer.
        if (slot != HudArt.Slot.ITEM || !selected) return;
        // gold glow plus the selection frame, centered over the slot at natural size
        Glow.GOLD.draw(g, rect.centerX(), rect.centerY(), 13f, 0.30f);
        // The selection art is centered as a 22 by 21 piece, then shifted 1 px up and left. For a
        // 20 px square slot this gives x - 2 and y - 1, because (20 - 21) / 2 truncates to 0.
        Draw.sprite(g, Sprites.Hud.HOTBAR_SELECTION, rect.x() - 1 + (rect.w() - 22) / 2, rect.y() - 1 + (rect.h() - 21) / 2);
    }

    @Override
    public void emptySkillSlot(GuiGraphics g, Rect rect) {
        // Uses the same inset rule as the skill-slot well in `slotBack`: 3 at 22 px and wider, 2
        // below that.
        Rect well = rect.inset(rect.w() >= 22 ? 3 : 2);
        Draw.sprite(g, Sprites.Hud.SKILL_SLOT_EMPTY, well);
    }

    // ---- skill icons & overlays ----

    @Override
    public void skillIcon(GuiGraphics g, Rect rect, ResourceLocation icon) {
        // Stretches the icon over the whole rect, passing 32 by 32 as the final size arguments.
        Draw.texture(g, icon, rect.x(), rect.y(), rect.w(), rect.h(), 32, 32);
    }

    @Override
    public void missingIcon(GuiGraphics g, Rect rect, ResourceLocation icon) {
        // the icon is absent: show an empty well instead
        Draw.sprite(g, Sprites.Hud.SKILL_WELL, rect);
        Draw.sprite(g, Sprites.Hud.SKILL_SLOT_EMPTY, rect);
    }

    @Override
    public void insufficientOverlay(GuiGraphics g, Rect rect) {
        // A translucent fill covers the slot, and the glyph is placed 6 px from the right edge and
        // 9 px above the bottom.
        Draw.fill(g, rect, 0x611E6EC8);
        // glyph in the bottom-right corner marks the MP shortfall
        Draw.sprite(g, Sprites.Hud.GLYPH_NOMP, rect.right() - 6, rect.bottom() - 9);
    }

    @Override
    public void toggledOverlay(GuiGraphics g, Rect rect, float pulse) {
        // toggled frame (or a plain outline on small slots), plus a short bright
        // segment travelling round the slot edge once every 1.6 s
        boolean tiny = rect.w() < 22;
        if (!tiny) Draw.sprite(g, Sprites.Hud.SKILL_SLOT_TOGGLED, rect);
        else Draw.outline(g, rect.x() + 1, rect.y() + 1, rect.w() - 2, rect.h() - 2, 1f, 0xFF5FD8F0);
        // The perimeter counts four sides of width minus 6, treating the slot as square; e.g. a 22
        // px slot gives 64.
        float perimeter = 4 * (rect.w() - 6);
        // The position wraps every 1600 ms; with reduced motion it stays fixed at 10% of the way
        // round.
        float at = (Motion.reduced() ? 0.1f : (Motion.now() % 1600) / 1600f) * perimeter;
        // Each quarter of the perimeter maps to one edge, clockwise from the top-left: top moving
        // right, right moving down, bottom moving left, left moving up. For a 22 px slot, at 20
        // the segment is on the right edge, 4 px below the top.
        if (at < perimeter / 4) Draw.fill(g, rect.x() + at, rect.y() + 0.5f, rect.x() + at + 6, rect.y() + 1.5f, 0xF2FFFFFF);
        else if (at < perimeter / 2) Draw.fill(g, rect.right() - 1.5f, rect.y() + at - perimeter / 4, rect.right() - 0.5f, rect.y() + at - perimeter / 4 + 6, 0xF2FFFFFF);
        else if (at < perimeter * 3 / 4) { float lx = rect.right() - 6 - (at - perimeter / 2); Draw.fill(g, lx, rect.bottom() - 1.5f, lx + 6, rect.bottom() - 0.5f, 0xF2FFFFFF); }
        else { float ly = rect.bottom() - 6 - (at - perimeter * 3 / 4); Draw.fill(g, rect.x() + 0.5f, ly, rect.x() + 1.5f, ly + 6, 0xF2FFFFFF); }
        // toggle pip at the top-right corner
        Draw.sprite(g, Sprites.Hud.SKILL_TOGGLE_PIP, rect.right() - 5, rect.y());
    }

    @Override
    public void presetBadge(GuiGraphics g, Rect rect, int number, float tween) {
        // medallion centered in the badge rect; glows while the tween runs
        Sprite medallion = rect.w() < 22 ? Sprites.Hud.PRESET_MEDALLION_XS : Sprites.Hud.PRESET_MEDALLION;
        Draw.sprite(g, medallion, rect.x() + (rect.w() - medallion.w()) / 2,
                rect.y() + (rect.h() - medallion.h()) / 2);
        // The glow radius is 70% of the medallion width, and its alpha is half the tween value.
        if (tween > 0f) Glow.AZURE.draw(g, rect.centerX(), rect.centerY(), medallion.w() * 0.7f, 0.5f * tween);
    }
}
