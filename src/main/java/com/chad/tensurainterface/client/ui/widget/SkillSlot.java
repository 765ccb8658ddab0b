package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Icon-only skill slot cell, 22 px (or 20 px for the xs and deep variants). Paints a complete slot —
 * glows, frame, well, icon, overlays, key label and readiness ring — from a {@link Look} value object.
 * Pure draw code with no input handling of its own.
 */
public final class SkillSlot {

    private SkillSlot() {
    }

    /** The slot's transient states; toggling any of them never repositions anything. */
    public enum Flag {
        PRESSED, TOGGLED, AWAITING, HOVER, NO_ENERGY, LOCKED, DROP_TARGET, INVALID, PENDING, SELECTED
    }

    /** All mutable state of one slot. Reused across frames — call {@link #clear()} first. */
    public static final class Look {
        @Nullable public ResourceLocation icon;
        /** The icon texture's native size, forwarded as the span for {@link Draw#texture}. */
        public int iconTexSize = 32;
        /** The slot-key label; blank hides it. */
        public String key = "";
        public final Set<Flag> flags = EnumSet.noneOf(Flag.class);
        /** Cooldown fraction 0–1; the wedge draws only while an icon is present. */
        public float cooldown;
        /** Remaining cooldown in seconds; formats the label and turns it warm at 3 s or less. */
        public double cooldownSeconds;
        /** Modes available; {@code > 1} shows the mode badge when not cooling down. */
        public int modes;
        /** Active mode number, 1-based. */
        public int mode;
        /** Mastery progress 0–1 drawn as the slot's bottom accent strip; negative hides it. */
        public float mastery = -1f;
        /** Draws the mastery strip with the {@link Ramp#EVO} ramp instead of {@link Ramp#MP}. */
        public boolean learning;
        /** Manual-cast charge 0–1 drawn as a top bar; negative hides it. */
        public float charge = -1f;
        /** Time the skill became ready; drives the icon flash and the readiness ring. */
        public long readyAt = Long.MIN_VALUE;
        /** Time of an invalid target; drives the 2 px shake. */
        public long invalidAt = Long.MIN_VALUE;
        /** {@code true} for the 20 px variant. */
        public boolean xs;
        /** {@code true} for the de-chromed 20 px deep-panel slot. */
        public boolean deep;
        /**
         * Skip the chrome entirely — no frame and no well — leaving the icon, key label, and status
         * directly on whatever the caller painted behind them.
         */
        public boolean bare;
        /** Fade the icon toward transparency. */
        public float iconAlpha = 1f;

        /** Resets the per-frame fields; {@code readyAt}, {@code invalidAt}, {@code bare} and {@code iconTexSize} are kept. */
        public Look clear() {
            icon = null;
            key = "";
            flags.clear();
            cooldown = 0f;
            cooldownSeconds = 0d;
            modes = 0;
            mode = 0;
            mastery = -1f;
            learning = false;
            charge = -1f;
            xs = false;
            deep = false;
            iconAlpha = 1f;
            return this;
        }

        public Look flag(Flag flag, boolean on) {
            if (on) flags.add(flag); else flags.remove(flag);
            return this;
        }

        public boolean has(Flag flag) {
            return flags.contains(flag);
        }
    }

    /** Side length in px for {@code look}'s size variant. */
    public static int size(Look look) {
        return look.deep || look.xs ? 20 : 22;
    }

    /**
     * Paints one slot. Z-order: glows → frame → well → icon → state overlays → running light →
     * mastery/charge/pending strips → cooldown or mode badge → key label → readiness ring.
     */
    public static void paint(GuiGraphics g, int x, int y, Look look) {
        int size = size(look);
        // The well is 16 px, so the inset centres it: a 22 px slot leaves 3 px per side and a 20
        // px slot leaves 2.
        int inset = size >= 22 ? 3 : 2;
        // A missing texture counts as empty too. That suppresses the cooldown wedge and mode badge
        // and mutes the key label.
        boolean emptyCell = look.icon == null || !Draw.textureExists(look.icon);

        // Invalid target: one-shot horizontal shake.
        float shake = look.has(Flag.INVALID) ? Motion.shake(look.invalidAt, 150L, 2f, 3) : 0f;
        // This push is paired with the pop at the very end, so the shake moves every layer,
        // readiness ring included.
        if (shake != 0f) {
            g.pose().pushPose();
            g.pose().translate(shake, 0f, 0f);
        }

        int ix = x + inset;
        int iy = y + inset;
        float half = size / 2f;
        // Pulsing glows behind the frame.
        if (look.has(Flag.TOGGLED)) {
            float alpha = 0.7f * Motion.pulse(1600L, 0.55f, 1f);
            // The 34 px glow is centred on the slot: for 22 px it starts at x - 6 and overhangs 6
            // px on every side.
            Draw.sprite(g, Sprites.Hud.SKILL_GLOW_TOGGLE, x + (int) half - 17, y + (int) half - 17, 34, 34, alpha);
        }
        if (look.has(Flag.AWAITING)) {
            float alpha = 0.75f * Motion.pulse(800L, 0.7f, 1f);
            Draw.sprite(g, Sprites.Hud.SKILL_GLOW_AWAITING, x + (int) half - 17, y + (int) half - 17, 34, 34, alpha);
        }
        // 1. Frame and well, skipped for bare slots.
        if (!look.bare) {
            SpriteFamilies.SkillFrame frame;
            // Precedence matters: deep ignores every state, and pressed, awaiting or selected
            // outrank invalid, locked, toggled and hover.
            if (look.deep) {
                frame = SpriteFamilies.SkillFrame.DEEP;
            } else if (look.has(Flag.PRESSED) || look.has(Flag.AWAITING) || look.has(Flag.SELECTED)) {
                frame = SpriteFamilies.SkillFrame.ACTIVE;
            } else if (look.has(Flag.INVALID)) {
                frame = SpriteFamilies.SkillFrame.INVALID;
            } else if (look.has(Flag.LOCKED)) {
                frame = SpriteFamilies.SkillFrame.LOCKED;
            } else if (look.has(Flag.TOGGLED)) {
                frame = SpriteFamilies.SkillFrame.TOGGLED;
            } else if (look.has(Flag.HOVER)) {
                frame = SpriteFamilies.SkillFrame.HOVER;
            } else {
                frame = SpriteFamilies.SkillFrame.IDLE;
            }
            Draw.sprite(g, SpriteFamilies.skillSlot(frame, look.xs), x, y, size, size);

            // 2. Well behind the icon.
            Draw.sprite(g, Sprites.Hud.SKILL_WELL, ix, iy, 16, 16);
        }

        // The icon alone sinks 1 px while pressed; overlays and labels stay put.
        int press = look.has(Flag.PRESSED) ? 1 : 0;
        if (emptyCell) {
            // 3. Empty-cell fallback.
            if (!look.bare) {
                Draw.sprite(g, Sprites.Hud.SKILL_SLOT_EMPTY, ix, iy, 16, 16);
            }
        } else {
            // 4. Icon — tinted grey when the power is gone or locked.
            boolean demote = look.has(Flag.NO_ENERGY) || look.has(Flag.LOCKED);
            // Brief flash over the icon right after it becomes ready.
            float pop = look.readyAt != Long.MIN_VALUE && Motion.progress(look.readyAt, 120L) < 1f
                    ? 1.2f : 1f;
            // The alpha is clamped to 0–1 and shifted into the top byte before the OR, e.g.
            // iconAlpha 0.5 gives 128, so 0x80FFFFFF.
            int tint = (demote ? 0x595959 : 0xFFFFFF) | Math.round(255 * Math.max(0f, Math.min(1f, look.iconAlpha))) << 24;
            // The clip keeps the 1 px pressed offset from spilling the icon's last row below the
            // well.
            Draw.clip(g, ix, iy, ix + 16, iy + 16);
            Draw.texture(g, look.icon, ix, iy + press, 16, 16, look.iconTexSize, look.iconTexSize, tint);
            // The white flash covers only the first 120 ms after readyAt.
            if (pop > 1f) {
                Draw.fill(g, ix, iy, ix + 16, iy + 16, 0x33FFFFFF);
            }
            Draw.unclip(g);
        }

        boolean pressed = look.has(Flag.PRESSED);
        // 5. State overlays.
        if (pressed) {
            Draw.fill(g, ix, iy, ix + 16, iy + 16, 0x2EFFFFFF);
            Draw.outline(g, ix + 0.5f, iy + 0.5f, 15f, 15f, 0.5f, 0xCCFFFFFF);
        }
        // Hover is skipped while pressed so the two washes never stack.
        if (look.has(Flag.HOVER) && !pressed) {
            Draw.fill(g, ix, iy, ix + 16, iy + 16, 0x1FFFFFFF);
        }
        if (look.has(Flag.NO_ENERGY)) {
            Draw.fill(g, ix, iy, ix + 16, iy + 16, 0x611E6EC8);
            Draw.sprite(g, Sprites.Hud.GLYPH_NOMP, ix + 10, iy + 7);
        }
        if (look.has(Flag.LOCKED)) {
            Draw.fill(g, ix, iy, ix + 16, iy + 16, 0x73000000);
            Draw.sprite(g, Sprites.Hud.GLYPH_LOCK, ix + 4, iy + 4);
        }
        if (look.has(Flag.INVALID)) {
            Draw.fill(g, ix, iy, ix + 16, iy + 16, 0x40FF5A6A);
        }
        if (look.has(Flag.DROP_TARGET)) {
            // The dashed border sits 1 px outside the well, 18 by 18.
            Draw.dashedRect(g, ix - 1, iy - 1, 18f, 18f, 1f, 2f, 1.5f, Motion.march(400L), 0xFF8FF3FF);
        }
        // 6. Running light + toggle corner pip.
        if (look.has(Flag.TOGGLED)) {
            runningLight(g, x, y, size);
            // The pip sits in the top-right corner, 5 px in from the slot's right edge.
            Draw.sprite(g, Sprites.Hud.SKILL_TOGGLE_PIP, x + size - 5, y);
        }

        // 7. Mastery accent strip along the bottom of the well.
        if (look.mastery >= 0f) {
            Draw.fill(g, ix, iy + 15, ix + 16, iy + 16, 0xCC000000);
            // Mastery above 1 clamps to the full 16 px; 0.5 gives 8 px, and 0.03 rounds to 0,
            // drawing only the dark track.
            int runWidth = Math.round(16 * Math.min(1f, look.mastery));
            if (runWidth > 0) {
                Ramp ramp = look.learning ? Ramp.EVO : Ramp.MP;
                Draw.sprite(g, ramp.fill, ix, iy + 15, runWidth, 1);
            }
        }
        // Top bar — the skill's charge.
        if (look.charge >= 0f) {
            int top = iy;
            // The bar spans charge × 16 px, clamped at 16; a charge of 0 draws a zero-width fill.
            Draw.fill(g, ix, top, ix + Math.round(16 * Math.min(1f, look.charge)), top + 1, 0xFFFFD76A);
        }
        if (look.has(Flag.PENDING)) {
            Draw.sprite(g, Sprites.Hud.SKILL_PENDING, ix, iy + 14);
        }

        // 8. Cooldown wedge; the mode badge shares its bottom-right corner, so only one draws.
        if (look.cooldown > 0f && !emptyCell) {
            GuiShapes.rect(g, ix, iy, ix + 16, iy + 16, 0x591A1E38);
            Draw.squareFanGeom(g, ix, iy, 16f, 16f, look.cooldown, 0xAD02030A);
            // The sweep's leading edge, bounded to the well.
            double end = look.cooldown * 2f * Math.PI;
            float[] ray = Draw.rayToRect(ix + 8, iy + 8, 8f, 8f, end);
            Draw.clip(g, ix, iy, ix + 16, iy + 16);
            Draw.lineGeom(g, ix + 8, iy + 8, ray[0], ray[1], 0.6f, 0xFFFFE9A0);
            // A buffered quad must be flushed before the clip lifts, or the line draws unclipped.
            g.flush();
            Draw.unclip(g);
            String seconds = Fmt.slotCooldown(look.cooldownSeconds);
            // A blank formatted string hides the countdown but keeps the wedge.
            if (!seconds.isEmpty()) {
                TextStyles.numOutlineCentered(g, seconds, ix + 8, iy + (size >= 22 ? 8 : 7),
                        look.cooldownSeconds <= 3.0 ? 0xFFFFD76A : 0xFFFFFFFF);
            }
        } else if (look.modes > 1 && !emptyCell) {
            Draw.sprite(g, Sprites.Hud.MODE_BADGE, x + size - 8, y + size - 8);
            // The mode is clamped to 1–9 so the badge always holds one digit: 0 shows "1" and 12
            // shows "9".
            TextStyles.mini(g, String.valueOf(Math.max(1, Math.min(9, look.mode))),
                    x + size - 6, y + size - 7, 0xFFFFF1BF);
        }
        // 9. Key label — top-left of the well, muted on an empty cell.
        if (look.key != null && !look.key.isEmpty()) {
            TextStyles.miniOutlined(g, look.key, ix + 1, iy + 1,
                    emptyCell ? Palette.muted() : 0xFFFFF1BF);
        }

        // 10. Readiness ring — grows outward and fades over 250 ms.
        float ready = look.readyAt == Long.MIN_VALUE ? 1f : Motion.progress(look.readyAt, 250L);
        if (ready < 1f) {
            // The ring grows from 22 to 30 px as its alpha falls from 1 to 0; at ready 0.5 it is
            // 26 px, scaled 26/30, alpha 0.5.
            float ring = 22f + 8f * ready;
            g.pose().pushPose();
            // The translate keeps the scaled 30 px sprite centred on the slot.
            g.pose().translate(x + size / 2f - ring / 2f, y + size / 2f - ring / 2f, 0f);
            g.pose().scale(ring / 30f, ring / 30f, 1f);
            Draw.sprite(g, Sprites.Hud.SKILL_READY_RING, 0, 0, 30, 30, 1f - ready);
            g.pose().popPose();
        }

        if (shake != 0f) {
            // This closes the shake push; both are gated on the same nonzero shake, so they stay
            // balanced.
            g.pose().popPose();
        }
    }

    /**
     * The toggle running light — a bright segment chasing the perimeter once per 1600 ms, linear.
     * Reduced motion parks it 5 px along the perimeter.
     */
    private static void runningLight(GuiGraphics g, int x, int y, int size) {
        // Each side is size - 6 long, e.g. 22 px gives 16 per side and a 64 px loop.
        float perimeter = 4f * (size - 6);
        // d always lies in [0, perimeter), so one of the four legs below always matches.
        float d = (Motion.reduced()
                ? 5f / perimeter : (Motion.now() % 1600L) / 1600f) * perimeter;
        float seg = 6f;
        float px;
        float py;
        boolean vertical;
        float span = size - 6;
        if (d < span) { // top, left to right
            px = x + d;
            py = y + 0.5f;
            vertical = false;
        } else if (d < 2f * span) { // right
            px = x + size - 1.5f;
            py = y + (d - span);
            vertical = true;
        } else if (d < 3f * span) { // bottom
            // The bottom leg runs right to left and the left leg bottom to top, keeping the chase
            // clockwise.
            px = x + size - 6 - (d - 2f * span);
            py = y + size - 1.5f;
            vertical = false;
        } else { // left
            px = x + 0.5f;
            py = y + size - 6 - (d - 3f * span);
            vertical = true;
        }
        if (vertical) {
            Draw.fill(g, px, py, px + 1f, py + seg, 0xF2FFFFFF);
        } else {
            Draw.fill(g, px, py, px + seg, py + 1f, 0xF2FFFFFF);
        }
    }
}
