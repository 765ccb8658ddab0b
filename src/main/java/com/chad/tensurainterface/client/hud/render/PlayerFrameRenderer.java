/*
 * Static drawing of the player HUD frame. When model.canHurt is set, render draws the frame art,
 * the HP orb, the magicule and aura bars, the EP line and the stats row. It draws the mount bar
 * only when hasMount is set, and always calls xp last. Bars paint in layers: back art, ghost,
 * fill, a flush, front art, then text. Changing strings are kept in static HudText.Cached holders
 * and only rebuilt when their key values change. Those holders are shared by every call.
 */
package com.chad.tensurainterface.client.hud.render;

import com.chad.tensurainterface.client.hud.anim.DrainAnimator;
import com.chad.tensurainterface.client.hud.anim.HudAnimations;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudFormat;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.model.StatusFlags;
import com.chad.tensurainterface.client.hud.view.HudArt;
import com.chad.tensurainterface.client.hud.view.HudViews;
import com.chad.tensurainterface.client.layout.Rect;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Status bars, EP line, stat row, mount bar and XP bar — composed from the
 * skinnable {@link HudViews} presentation.
 */
public final class PlayerFrameRenderer {
    /**
     * Static-only class, so it cannot be instantiated.
     */
    private PlayerFrameRenderer() {}

    public static void render(GuiGraphics graphics, HudLayout layout, HudModel model,
                              HudAnimations animations, Font font) {
        HudArt art = HudViews.art();
        if (model.canHurt) {
            art.playerFrameBack(graphics, layout, model);
            // Delegates to the shared orb instance, which keeps this frame's layout and model in
            // its own fields.
            OrbRenderer.INSTANCE.render(graphics, layout, model, animations, font);
            // Cached on both current and max values, so a change in either one rebuilds the
            // string.
            String magiculeText = MAGICULE_TEXT.stale(model.magicule, model.maxMagicule)
                    ? MAGICULE_TEXT.set(HudText.pair(model.magicule, model.maxMagicule))
                    : MAGICULE_TEXT.text();
            String auraText = AURA_TEXT.stale(model.aura, model.maxAura)
                    ? AURA_TEXT.set(HudText.pair(model.aura, model.maxAura)) : AURA_TEXT.text();
            // The three colours are the bottom edge, the body and the top highlight band, passed
            // as lo, mid, hi.
            bar(graphics, font, layout.magiculeBar(), HudArt.Bar.MAGICULE,
                    animations.magicule, model.millis,
                    0xFF253A5E, 0xFF4F8FBA, 0xFF81E2DE, magiculeText);
            bar(graphics, font, layout.auraBar(), HudArt.Bar.AURA,
                    animations.aura, model.millis,
                    0xFF60322C, 0xFFBE882B, 0xFFE6C757, auraText);
            epLine(graphics, font, layout, model);
            stats(graphics, font, layout, model);
        }
        if (model.hasMount) {
            mount(graphics, font, layout, model);
        }
        xp(graphics, font, layout, model);
    }

    static void bar(GuiGraphics graphics, Font font, Rect r, HudArt.Bar type,
                    DrainAnimator anim, long now,
                    int lo, int mid, int hi, String text) {
        HudArt art = HudViews.art();
        art.barBack(graphics, r, type);
        float shown = anim.shown();
        // The fill width is the animated shown fraction times the bar width. For example, w = 80
        // and shown = 0.25 fill 20px.
        float fillRight = r.x() + r.w() * shown;
        float startX = r.x();
        float topY = r.y();
        float botY = r.bottom();
        // The ghost is drawn first, from the fill edge to the older fraction, so the fill
        // rectangles overlap its left end.
        if (anim.hasGhost()) {
            float ghostRight = r.x() + r.w() * anim.ghostTop(now);
            GuiShapes.rect(graphics, fillRight, topY, ghostRight, botY,
                    GuiShapes.alpha(0xFFFFF4E0, 0.75f * anim.ghostAlpha(now)));
        }
        // Three layers are drawn: the full-height body, a top highlight a quarter of the height
        // (at least 1px), and a 1px bottom edge. For example, h = 8 gives a 2px highlight.
        if (fillRight > startX) {
            float bandH = Math.max(1f, r.h() / 4f);
            GuiShapes.rect(graphics, startX, topY, fillRight, botY, mid);
            GuiShapes.rect(graphics, startX, topY, fillRight, topY + bandH, hi);
            GuiShapes.rect(graphics, startX, botY - 1, fillRight, botY, lo);
        }
        // Flushes the batched fill before the front art is drawn over it.
        graphics.flush();
        art.barFront(graphics, r, type);
        // Text is skipped when there is none or when the bar is under 5px tall.
        if (text != null && r.h() >= 5) {
            float scale = HudText.fit(font, text, r.w() - 4, 1f);
            float ty = r.y() + (r.h() - 8 * scale) / 2f;
            HudText.centered(graphics, font, text,
                    r.x() + r.w() / 2f, ty + (scale >= 1f ? 0.5f : 0f), scale, 0xFFFFFFFF, true);
        }
    }

    private static void epLine(GuiGraphics graphics, Font font, HudLayout layout, HudModel model) {
        Rect r = layout.epLine();
        // Keyed only on maxEp; the second key is a fixed 0.
        String ep = EP_TEXT.stale(model.maxEp, 0)
                ? EP_TEXT.set(HudText.tr("tensura_interface.hud.ep") + " " + HudText.number(model.maxEp))
                : EP_TEXT.text();
        // The EP label may use at most 70% of the width, and the same scale is reused for the
        // right-aligned cooldown text.
        float scale = HudText.fit(font, ep, r.w() * 0.7f, 1f);
        HudText.draw(graphics, font, ep,
                r.x(), r.y() + (r.h() - 8 * scale) / 2f, scale, 0xFFFB9D22, true);
        // The cooldown text appears only while raceCooldown is positive and is right-aligned to
        // the row's right edge.
        if (model.raceCooldown > 0) {
            String cd = RACE_TEXT.stale(model.raceCooldown, 0)
                    ? RACE_TEXT.set(HudText.tr("tensura_interface.hud.race_cooldown",
                    HudFormat.seconds(model.raceCooldown))) : RACE_TEXT.text();
            float w = font.width(cd) * scale;
            HudText.draw(graphics, font, cd,
                    r.right() - w, r.y() + (r.h() - 8 * scale) / 2f, scale, 0xFFAAAAAA, true);
        }
    }

    private static void stats(GuiGraphics graphics, Font font, HudLayout layout, HudModel model) {
        Rect r = layout.statsRow();
        HudArt art = HudViews.art();
        // The icon is the row height, capped at 9px.
        int icon = Math.min(9, r.h());
        int x = r.x();
        int iconY = r.y() + (r.h() - icon) / 2;
        // Rows at least 9px tall use scale 1, shorter rows use 0.75, and either value goes through
        // HudText.crisp.
        float scale = HudText.crisp(r.h() >= 9 ? 1 : 0.75f);
        float textY = r.y() + (r.h() - 8 * scale) / 2f;
        // food and armor always draw; optional stats stop once they would run past the row's edge
        if (model.bloodfiend) {
            boolean warn = model.maxBlood <= 0 || model.bloodFrac < 0.35f;
            x = stat(graphics, font, art, HudArt.Stat.BLOOD, warn,
                    Integer.toString(model.maxBlood > 0 ? model.blood : 0),
                    x, iconY, textY, icon, scale, layout.statPitch());
        } else {
            // The food warning is raised when status flag 2048 is set.
            x = stat(graphics, font, art, HudArt.Stat.FOOD,
                    StatusFlags.has(model.status, 2048),
                    Integer.toString(model.food), x, iconY, textY, icon, scale, layout.statPitch());
        }
        x = stat(graphics, font, art, HudArt.Stat.ARMOR, model.armor <= 0,
                Integer.toString(model.armor), x, iconY, textY, icon, scale, layout.statPitch());
        if (model.showAir) {
            // Air becomes a 0–20 bubble count. For example, air 150 of maxAir 300 gives 10.
            int bubbles = Math.max(0, Math.round(model.air * 20f / model.maxAir));
            x = stat(graphics, font, art, HudArt.Stat.AIR, false,
                    Integer.toString(bubbles), x, iconY, textY, icon, scale, layout.statPitch());
        }
        // From here on, each stat is checked with fits, and the first one that does not fit
        // returns, so every stat after it is dropped too.
        if (model.barrier > 0) {
            String barrier = BARRIER_TEXT.stale(model.barrier, 0)
                    ? BARRIER_TEXT.set(HudFormat.compact(model.barrier)) : BARRIER_TEXT.text();
            if (fits(font, barrier, x, icon, scale, r)) {
                x = stat(graphics, font, art, HudArt.Stat.BARRIER, false, barrier,
                        x, iconY, textY, icon, scale, layout.statPitch());
            } else {
                return;
            }
        }
        if (model.hasSpiritron) {
            // With a positive maximum the value is a whole percent, otherwise the raw compact
            // amount. The cache's second key, 1 or 0, marks the mode so switching modes forces a
            // rebuild.
            boolean skill = model.maxSpiritron > 0;
            double value = skill ? percent(model.spiritron, model.maxSpiritron) : model.spiritron;
            String spiritron = SPIRITRON_TEXT.stale(value, skill ? 1 : 0)
                    ? SPIRITRON_TEXT.set(skill ? HudText.tr("tensura_interface.hud.percent", (int) value)
                    : HudFormat.compact(value)) : SPIRITRON_TEXT.text();
            if (fits(font, spiritron, x, icon, scale, r)) {
                x = stat(graphics, font, art, HudArt.Stat.SPIRITRON, model.spiritron <= 0,
                        spiritron, x, iconY, textY, icon, scale, layout.statPitch());
            } else {
                return;
            }
        }
        // Nihility is the last stat, so a failed fit simply draws nothing rather than returning.
        if (model.hasNihility) {
            int percent = (int) percent(model.nihility, model.maxNihility);
            String text = NIHILITY_TEXT.stale(percent, 0)
                    ? NIHILITY_TEXT.set(HudText.tr("tensura_interface.hud.percent", percent))
                    : NIHILITY_TEXT.text();
            if (fits(font, text, x, icon, scale, r)) {
                stat(graphics, font, art, HudArt.Stat.NIHILITY, model.nihility <= 0,
                        text, x, iconY, textY, icon, scale, layout.statPitch());
            }
        }
    }

    /** Nihility / Spiritron gauge → a whole 0-100 percent (0 unless both values are positive). */
    static double percent(double value, double max) {
        // Floors the ratio, capped at 1, times 100. For example, 37 of 50 gives 74, and 60 of 50
        // gives 100.
        if (max > 0 && value > 0) {
            return Math.floor(Math.min(1.0, value / max) * 100);
        }
        return 0.0;
    }

    private static boolean fits(Font font, String text, int x, int icon, float scale, Rect r) {
        // Checks the icon, a 1px gap and the scaled text against the row's right edge. The 3px
        // trailing gap that stat adds is not counted.
        return x + icon + 1 + font.width(text) * scale <= r.right();
    }

    private static int stat(GuiGraphics graphics, Font font, HudArt art, HudArt.Stat type,
                            boolean low, String value, int x, int iconY, float textY, int icon,
                            float scale, int pitch) {
        art.statIcon(graphics, type, x, iconY, icon, low);
        HudText.draw(graphics, font, value, x + icon + 1, textY, scale, 0xFFFFFFFF, true);
        // Returns the next x. The advance is the smaller of the layout pitch and icon + 1 +
        // ceil(text width) + 3. For example, with icon 9 and text width 12 the advance is 25, so a
        // pitch of 20 wins.
        return x + Math.min(pitch, icon + 1 + (int) Math.ceil(font.width(value) * scale) + 3);
    }

    private static void mount(GuiGraphics graphics, Font font, HudLayout layout, HudModel model) {
        Rect r = layout.mountBar();
        HudArt art = HudViews.art();
        art.barBack(graphics, r, HudArt.Bar.MOUNT);
        // The mount fill uses the model fraction directly, without a drain animation or ghost.
        float fillRight = r.x() + r.w() * model.mountHpFrac;
        GuiShapes.rect(graphics, r.x(), r.y(), fillRight, r.bottom(), 0xFFA53030);
        GuiShapes.rect(graphics, r.x(), r.y(), fillRight, r.y() + 1, 0xFFCF573C);
        graphics.flush();
        art.barFront(graphics, r, HudArt.Bar.MOUNT);
        // The bar itself always draws, but the HP numbers only appear when canHurt is set.
        if (!model.canHurt) {
            return;
        }
        String text = HudFormat.hp(model.mountHp) + "/" + HudFormat.hp(model.mountMaxHp);
        // Half-scale text, right-aligned, placed just above the bar's top edge.
        float scale = HudText.crisp(0.5f);
        HudText.draw(graphics, font, text,
                r.right() - font.width(text) * scale, r.y() - 8 * scale, scale, 0xFFFFFFFF, true);
    }

    private static void xp(GuiGraphics graphics, Font font, HudLayout layout, HudModel model) {
        Rect r = layout.xpBar();
        HudArt art = HudViews.art();
        // The jump meter takes over the xp bar's rectangle. During cooldown it shows a full grey
        // bar, otherwise it shows the jump scale clamped to 0–1.
        if (model.hasJumpMeter) {
            // the bar shows the jump meter instead of XP
            art.barBack(graphics, r, HudArt.Bar.JUMP);
            int colour = model.jumpCooldown ? 0xFF707070 : 0xFFE6A040;
            float fillRight = r.x() + r.w() * (model.jumpCooldown ? 1f : Math.max(0f, Math.min(1f, model.jumpScale)));
            GuiShapes.rect(graphics, r.x(), r.y(), fillRight, r.bottom(), colour);
            graphics.flush();
            art.barFront(graphics, r, HudArt.Bar.JUMP);
            return;
        }
        // With showXp off and no jump meter, nothing is drawn in this slot.
        if (!model.showXp) {
            return;
        }
        art.barBack(graphics, r, HudArt.Bar.XP);
        float fillRight = r.x() + r.w() * Math.max(0f, Math.min(1f, model.xpProgress));
        GuiShapes.rect(graphics, r.x(), r.y(), fillRight, r.bottom(), 0xFF80FF20);
        graphics.flush();
        art.barFront(graphics, r, HudArt.Bar.XP);
        // The level number appears only above 0. It is centred in the xpLevel box using the
        // unscaled font width.
        if (model.xpLevel > 0) {
            Rect lvl = layout.xpLevel();
            String text = Integer.toString(model.xpLevel);
            HudText.outlined(graphics, font, text,
                    lvl.x() + (lvl.w() - font.width(text)) / 2, lvl.y(), 0xFF80FF20);
        }
    }

    /**
     * Static caches, so each string holder is shared by every render call in the client.
     */
    private static final HudText.Cached MAGICULE_TEXT = new HudText.Cached();
    private static final HudText.Cached AURA_TEXT = new HudText.Cached();
    private static final HudText.Cached EP_TEXT = new HudText.Cached();
    private static final HudText.Cached RACE_TEXT = new HudText.Cached();
    private static final HudText.Cached SPIRITRON_TEXT = new HudText.Cached();
    private static final HudText.Cached NIHILITY_TEXT = new HudText.Cached();
    private static final HudText.Cached BARRIER_TEXT = new HudText.Cached();
}
