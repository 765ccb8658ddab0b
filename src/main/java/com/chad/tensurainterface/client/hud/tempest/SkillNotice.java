package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.AstralSkin;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

/**
 * Astral toast for Tensura's skill chat notices (mastery point, learning points, mastered,
 * acquired), matched by {@link TranslatableContents} key, with an eased mastery bar when the
 * skill can be found among the player's learned skills.
 */
public final class SkillNotice {
    private static final long IN_MS = 160, HOLD_MS = 2600, OUT_MS = 380, FLASH_MS = 450, SWEEP_MS = 650;
    private static final int H = 31, CUT = 5;

    /** Which notice is on screen, fixing its accent. */
    private enum Kind {
        MASTERY("mastery", 0xFF54DBF4, 0xFFB8F6FF),
        LEARNING("learning", 0xFFB79CFF, 0xFFE4D8FF),
        MASTERED("mastered", 0xFFFFDF76, 0xFFFFF6D0),
        ACQUIRED("acquired", 0xFFFFDF76, 0xFFFFF6D0);

        final String key;
        final int tint, bright;

        Kind(String key, int tint, int bright) {
            this.key = key;
            this.tint = tint;
            this.bright = bright;
        }
    }

    /** The skill name as shown; replaced by the coloured name once the skill is resolved. */
    private static Component name = Component.empty();
    private static String plain = "";
    @Nullable private static ResourceLocation skillId;
    @Nullable private static ResourceLocation icon;
    @Nullable private static Kind kind;

    private static long shownAt = Long.MIN_VALUE;
    private static long bumpedAt = Long.MIN_VALUE;
    private static long resolvedAt;
    private static long lastFrame;
    /**
     * -1 means no bar. The next known target starts it fresh, .05 below the target.
     */
    private static float fraction = -1f;

    private SkillNotice() {
    }

    private static boolean visible(long now) {
        // The bumpedAt check must come first: now - Long.MIN_VALUE overflows to a negative number,
        // which would pass the hold test.
        return kind != null && bumpedAt != Long.MIN_VALUE && now - bumpedAt < HOLD_MS + OUT_MS;
    }

    /**
     * Called for chat translatables. Returns true when the key is one of the notices this toast
     * draws and it has a skill argument.
     */
    public static boolean offer(TranslatableContents text) {
        Kind kind = switch (text.getKey()) {
            case "tensura.skill.mastery.point_added" -> Kind.MASTERY;
            case "tensura.skill.learn_points.added" -> Kind.LEARNING;
            case "tensura.skill.mastery" -> Kind.MASTERED;
            case "tensura.skill.acquire_learning" -> Kind.ACQUIRED;
            default -> null;
        };
        if (kind == null || text.getArgs().length < 1) return false;

        Object arg = text.getArgs()[0];
        String plain = (arg instanceof Component c ? c : Component.literal(String.valueOf(arg)))
                .getString().trim();
        // Some arguments arrive as "[X]" — strip the brackets so every notice names the skill the same way.
        if (plain.length() > 2 && plain.charAt(0) == '[' && plain.charAt(plain.length() - 1) == ']')
            plain = plain.substring(1, plain.length() - 1);

        long now = Util.getMillis();
        // A repeat only counts as the same skill while the toast is still visible. The same skill
        // after it has faded replays the entrance.
        boolean wasSame = visible(now) && plain.equals(SkillNotice.plain);
        if (!wasSame) {
            // A different skill while visible does NOT replay the entrance.
            shownAt = visible(now) ? now - IN_MS : now;
            fraction = -1f;
            SkillNotice.plain = plain;
            name = Component.literal(plain);
            resolve(now);
        }
        // The same skill again keeps the current bar and only extends the hold.
        SkillNotice.kind = kind;
        bumpedAt = now;
        return true;
    }

    /**
     * Attach skill data by name match. Falls back to plain text without it.
     */
    private static void resolve(long now) {
        resolvedAt = now;
        skillId = null;
        icon = null;
        LocalPlayer local = Minecraft.getInstance().player;
        if (local == null) return;
        try {
            for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(local).getLearnedSkills()) {
                ManasSkill skill = instance.getSkill();
                Component display = instance.getDisplayName();
                Component colored = skill instanceof TensuraSkill tensura ? tensura.getColoredName() : null;
                if ((display != null && plain.equals(display.getString()))
                        || (colored != null && plain.equals(colored.getString()))) {
                    skillId = instance.getSkillId();
                    icon = SkillBar.icon(skill);
                    name = colored != null ? colored : display;
                    return;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Plain-text fallback.
        }
    }

    /** The bar's destination — where the skill IS, not a guess. -1 when the skill is unknown
     *  or no longer learned. */
    private static float target() {
        // Both of these are completions: the bar is full.
        if (kind == Kind.MASTERED || kind == Kind.ACQUIRED) return 1f;
        LocalPlayer local = Minecraft.getInstance().player;
        // An unknown skill gives -1, which hides both the bar and the percentage.
        if (skillId == null || local == null) return -1f;
        try {
            return SkillAPI.getSkillsFrom(local).getSkill(skillId)
                    .map(i -> (float) SkillBar.masteryFraction(
                            i.getSkill(), i.getMastery(), i.getMaxMastery()))
                    .orElse(-1f);
        } catch (RuntimeException | LinkageError ignored) {
            return -1f;
        }
    }

    private static int withAlpha(int argb, float alpha) {
        // The alpha byte never drops below 4. For example, tint alpha 255 at alpha .5 gives 128,
        // and at alpha .01 it gives 4 instead of 3.
        return Math.max(4, Math.round((argb >>> 24 & 255) * Motion.clamp01(alpha))) << 24 | (argb & 0xFFFFFF);
    }

    public static void render(GuiGraphics g, HudLayout layout) {
        long now = Util.getMillis();
        Kind kind = SkillNotice.kind;
        if (kind == null || !visible(now)) return;
        // Retry an unresolved skill, but at most every 300 ms.
        if (skillId == null && now - resolvedAt > 300) resolve(now);

        boolean still = Motion.reduced();
        long age = now - bumpedAt;

        // The entrance is timed from shownAt and the fade from bumpedAt, so each bump restarts the
        // hold without replaying the entrance.
        float in = Motion.clamp01((now - shownAt) / (float) IN_MS);
        float out = age <= HOLD_MS ? 1f
                : 1f - Motion.clamp01((age - HOLD_MS) / (float) OUT_MS);
        float alpha = Math.min(in, out);
        if (alpha <= .01f) return;

        float real = target();
        // Ease the bar toward its destination every frame; a fresh toast starts just below it.
        float dt = Math.min(100f, Math.max(0f, now - lastFrame));
        lastFrame = now;
        if (real < 0f) fraction = -1f;
        else if (fraction < 0f || still) fraction = still ? real : Math.max(0f, real - .05f);
        else fraction += (real - fraction) * (1f - (float) Math.exp(-dt / 160.0));

        String label = Component.translatable("tensura_interface.hud.notice." + kind.key).getString();
        // Rounded to whole percent, so 0.734 shows as "73%".
        String pct = real >= 0f ? Math.round(real * 100) + "%" : "";
        int nameW = TextStyles.width(SkillNotice.name);
        int sub = TextStyles.miniWidth(label);
        int pctW = pct.isEmpty() ? 0 : TextStyles.width(pct) + 8;
        // Room for the icon, the text and the percentage.
        int fixed = (icon != null ? 30 : 9) + Math.max(nameW, sub + 4) + pctW + 10;
        // The width is at least 136 and at most 264 or the HUD width minus 16. The 136 floor wins
        // on a very narrow HUD. For example, fixed = 300 on a 400-wide HUD gives 264.
        int w = Math.max(136, Math.min(Math.min(264, layout.hudWidth() - 16), fixed));

        // Above the stack, or at a fixed height once the action piece has been moved.
        int anchorY = layout.hudHeight()
                - (HudStyles.fits(HudPieces.style(), layout)
                && (HudPieces.dx(HudPieces.Piece.ACTION) != 0 || HudPieces.dy(HudPieces.Piece.ACTION) != 0)
                ? 46 : layout.stackHeight() + 14);
        int x = (layout.hudWidth() - w) / 2;
        // Slides up from 8 px below its resting place as the entrance completes.
        int y = anchorY - H + (still ? 0 : Math.round((1f - Motion.out(in)) * 8));

        // The flash restarts on every bump, so a repeated notice flashes again.
        float flash = still ? 0f : 1f - Motion.clamp01(age / (float) FLASH_MS);

        AstralSkin.glow(g, x, y, w, H, CUT, 6 + 5 * flash, Palette.alpha(kind.tint, alpha * (.30f + .45f * flash)));
        AstralSkin.face(g, x, y, w, H, CUT, Palette.alpha(0xF203101E, alpha));
        AstralSkin.rim(g, x, y, w, H, CUT, .7f + .5f * flash, Palette.alpha(Palette.mix(kind.tint, kind.bright, flash), alpha));
        AstralSkin.line(g, x + 2, y + H / 3, x + 10, y + 2, .8f, Palette.alpha(kind.bright, alpha));
        AstralSkin.line(g, x + w - 10, y + H - 2, x + w - 2, y + H - 10, .8f, Palette.alpha(kind.bright, alpha));
        Draw.endGeom(g);

        // The skill icon.
        if (icon != null) {
            int mx = x + 7, my = y + 6;
            Draw.fill(g, mx - 1, my - 1, mx + 19, my + 19, Palette.alpha(0xFF02080F, alpha));
            Draw.outline(g, mx - 2, my - 2, 22, 22, .6f, Palette.alpha(kind.tint, .85f * alpha));
            Draw.texture(g, icon, mx, my, 18, 18, 32, 32, Palette.alpha(0xFFFFFFFF, alpha));
        }

        // Must match the 30/9 inset used for the width above.
        int tx = x + (icon != null ? 30 : 9);
        int right = x + w - 8;

        TextStyles.mini(g, label, tx, y + 5, withAlpha(kind.tint, alpha));
        TextStyles.clipped(g, name, tx, y + 11, right - tx - pctW, withAlpha(0xFFEFE6CF, alpha), true);
        // Right-anchored percentage.
        if (!pct.isEmpty())
            TextStyles.right(g, Component.literal(pct), right, y + 11, withAlpha(kind.bright, alpha), true);

        // The mastery bar.
        if (fraction >= 0f) {
            float y0 = y + H - 8;
            float fx = tx + (right - tx) * Motion.clamp01(fraction);
            Draw.fill(g, tx - .5f, y0 - .5f, right + .5f, y0 + 3.5f, Palette.alpha(0xFF1B4257, alpha));
            Draw.fill(g, tx, y0, right, y0 + 3, Palette.alpha(0xFF040D17, alpha));
            Draw.hGradient(g, tx, y0, fx, y0 + 3,
                    Palette.alpha(Palette.mix(kind.tint, 0xFF0A2C44, .5f), alpha), Palette.alpha(kind.tint, alpha));
            Draw.fill(g, tx, y0, fx, y0 + 1, Palette.alpha(kind.bright, .55f * alpha));
            if (fx > tx + 1) {
                Draw.fill(g, fx - 1, y0 - 1, fx + 1, y0 + 4, Palette.alpha(0xFFFFFFFF, .9f * alpha));
            }
            // The sweep replays for 650 ms after each bump, and only over a bar wider than 2 px.
            if (!still && age < SWEEP_MS && fx > tx + 2) {
                float sweep = tx + (fx - tx) * Motion.out(age / (float) SWEEP_MS);
                Draw.hGradient(g, Math.max(tx, sweep - 16), y0, sweep, y0 + 3,
                        0x00FFFFFF, Palette.alpha(0xD9FFFFFF, alpha));
            }
        }
    }
}
