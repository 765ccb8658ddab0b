/*
 * Draws the replacement action bar: nine hotbar slots, the offhand slot, their items, the hotbar
 * attack-charge indicator and, when the skill bar is enabled, a preset badge, eight skill slots
 * and an optional row of three deep slots. render returns at once while a screen covers the HUD.
 * When the art composes the whole block itself, the work is handed to it inside a pushed pose.
 * Otherwise everything is layered in a fixed order: slot backs, slot fronts, items, attack
 * indicator, then skills. skillSlot and cooldown turn each HudSkills.SlotState into an icon, a
 * cooldown sector, overlays and labels.
 */
package com.chad.tensurainterface.client.hud.render;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.HudFrame;
import com.chad.tensurainterface.client.hud.HudGate;
import com.chad.tensurainterface.client.hud.HudLayers;
import com.chad.tensurainterface.client.hud.anim.HudAnimations;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudFormat;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.view.HudArt;
import com.chad.tensurainterface.client.hud.view.HudViews;
import com.chad.tensurainterface.client.layout.Rect;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ActionBarRenderer {

    private static final ResourceLocation ATTACK_BG =
            ResourceLocation.withDefaultNamespace("hud/hotbar_attack_indicator_background");
    private static final ResourceLocation ATTACK_FG =
            ResourceLocation.withDefaultNamespace("hud/hotbar_attack_indicator_progress");

    private ActionBarRenderer() {}

    /**
     * Only reports HudGate.active(); render does not check it itself.
     */
    public static boolean shouldReplace() {
        return HudGate.active();
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker, Player player,
                              HotbarSlotPainter painter) {
        Minecraft minecraft = Minecraft.getInstance();
        HudLayout layout = HudFrame.layout(graphics);
        HudArt arts = HudViews.art();
        Font font = minecraft.font;

        boolean skillBar = InterfaceClientConfig.get(InterfaceClientConfig.HUD_SKILL_BAR);
        // The deep row needs the skill bar, deep activity and its own config flag all at once, so
        // it never appears without the skill bar.
        boolean skillsShown = skillBar
                && HudSkills.deepActive() && InterfaceClientConfig.get(InterfaceClientConfig.HUD_DEEP_BAR);

        // Nothing is drawn while a screen covers the HUD.
        if (HudLayers.screenCovers(minecraft)) return;

        // The finally pops the pose pushed by HudFrame.pushHud even when actionBlock throws, so
        // the pose stack stays balanced.
        if (arts.composes()) {
            HudFrame.pushHud(graphics, layout, true);
            try {
                arts.actionBlock(graphics, deltaTracker, player, layout,
                        HudFrame.model(), painter, skillBar, skillsShown);
            } finally {
                graphics.pose().popPose();
            }
            return;
        }

        // Blending covers only the slot art and is turned off again before the items are painted.
        RenderSystem.enableBlend();

        arts.actionBlockBack(graphics, layout, skillsShown);

        int selected = player.getInventory().selected;
        // All backs are drawn before any front so that each front overlays every back; the
        // selected index marks the highlighted cell.
        for (int i = 0; i < 9; i++) {
            arts.slotBack(graphics, layout.hotbarCell(i), HudArt.Slot.ITEM, i == selected);
        }
        // True when the main arm is right, which selects layout.offhand(); left-handed players get
        // offhandMirrored().
        boolean mirrored = player.getMainArm().getOpposite() == HumanoidArm.LEFT;
        Rect offhandCell = mirrored ? layout.offhand() : layout.offhandMirrored();
        arts.slotBack(graphics, offhandCell, HudArt.Slot.OFFHAND, false);

        for (int i = 0; i < 9; i++) {
            arts.slotFront(graphics, layout.hotbarCell(i), HudArt.Slot.ITEM, i == selected);
        }
        arts.slotFront(graphics, offhandCell, HudArt.Slot.OFFHAND, false);

        RenderSystem.disableBlend();

        // Each painted stack gets the next seed: hotbar slots 1 to 9, then 10 for the offhand if
        // it holds an item.
        int seed = 1;
        for (int i = 0; i < 9; i++) {
            Rect cell = layout.hotbarCell(i);
            // The 2 px offset places the 16 px item inside the cell border.
            painter.tensura_interface$paintSlot(graphics, cell.x() + 2, cell.y() + 2,
                    deltaTracker, player, player.getInventory().items.get(i), seed++);
        }
        ItemStack offhand = player.getOffhandItem();
        if (!offhand.isEmpty()) {
            // Centers a 16 px item: for a 22 px wide cell, (22 - 16) / 2 = 3, so the item sits 3
            // px in.
            int ox = offhandCell.x() + (offhandCell.w() - 16) / 2;
            int oy = offhandCell.y() + (offhandCell.h() - 16) / 2;
            painter.tensura_interface$paintSlot(graphics, ox, oy, deltaTracker, player, offhand, seed++);
        }

        attackIndicator(graphics, minecraft, layout, mirrored);

        if (skillBar) {
            // The pulse and the preset flash are both derived from the same model time, so they
            // stay in step within a frame.
            long now = HudFrame.model().millis;
            float pulse = HudAnimations.wave(now);
            arts.presetBadge(graphics, layout.presetBadge(), HudSkills.activePreset(),
                    HudAnimations.INSTANCE.presetFlash(now));
            presetText(graphics, font, layout);
            for (int i = 0; i < 8; i++) {
                skillSlot(graphics, font, layout, layout.skillCell(i), HudSkills.slot(i),
                        HudArt.Slot.SKILL, pulse);
            }
            if (skillsShown) {
                for (int i = 0; i < 3; i++) {
                    skillSlot(graphics, font, layout, layout.deepCell(i), HudSkills.deep(i),
                            HudArt.Slot.DEEP, pulse);
                }
            }
        }
    }

    /**
     * Holds the translated preset label so the lookup only runs when the cache reports it as
     * stale.
     */
    private static final HudText.Cached PRESET_LABEL = new HudText.Cached();

    private static void presetText(GuiGraphics graphics, Font font, HudLayout layout) {
        Rect badge = layout.presetBadge();
        float scale = HudText.crisp(0.5f);
        HudText.centered(graphics, font,
                PRESET_LABEL.stale(0, 0)
                        ? PRESET_LABEL.set(HudText.tr("tensura_interface.hud.preset")) : PRESET_LABEL.text(),
                badge.x() + badge.w() / 2f, badge.y() + 1, scale, 0xFFAAAAAA, false);
        // The preset is shown one-based: activePreset 0 prints "1".
        String digit = Integer.toString(HudSkills.activePreset() + 1);
        // For example, a 20 px badge at y 100 puts the digit at 111; a 16 px badge gives 107 plus
        // the nudge, which is 108.
        int digitY = badge.y() + badge.h() - 9;
        // Badges shorter than 18 px move the digit down one pixel.
        int nudge = badge.h() >= 18 ? 0 : 1;
        HudText.centered(graphics, font, digit, badge.x() + badge.w() / 2f,
                digitY + nudge, 1f, 0xFFFFFFFF, true);
    }

    /**
     * Draws one skill slot from its resolved SlotState.
     */
    static void skillSlot(GuiGraphics graphics, Font font, HudLayout layout, Rect cell,
                          HudSkills.SlotState state, HudArt.Slot kind, float pulse) {
        HudArt arts = HudViews.art();

        RenderSystem.enableBlend();
        arts.slotBack(graphics, cell, kind, false);
        Rect icon = cell.inset(2);
        // An empty slot gets only the placeholder; a filled one layers the icon, then the
        // cooldown, then the insufficient overlay, then the toggle overlay.
        if (state.empty) {
            arts.emptySkillSlot(graphics, cell);
        } else {
            if (state.iconMissing) {
                arts.missingIcon(graphics, icon, state.skillId);
            } else {
                arts.skillIcon(graphics, icon, state.icon);
            }
            if (state.cooldownSeconds > 0) cooldown(graphics, font, icon, state);
            // The insufficient overlay is suppressed during a cooldown so the two darkenings never
            // stack.
            if (state.insufficient && state.cooldownSeconds <= 0) {
                arts.insufficientOverlay(graphics, icon);
            }
            if (state.toggled) arts.toggledOverlay(graphics, cell, pulse);
        }
        arts.slotFront(graphics, cell, kind, false);
        RenderSystem.disableBlend();

        // Cells at least 20 px wide use 0.75 of the layout text scale, narrower ones 0.66; for
        // example, scale 1 and width 18 give 0.66 before crisp.
        float scale = HudText.crisp(layout.textScale() * (cell.w() >= 20 ? 0.75f : 0.66f));
        if (!state.keyLabel.isEmpty()) {
            HudText.draw(graphics, font, state.keyLabel, cell.x() + 1.5f, cell.y() + 1.5f,
                    scale, 0xFFE8D9A8, true);
        }

        // Mode number, shown only for a mode past the first and when not on cooldown.
        if (!state.empty && state.mode > 0 && state.cooldownSeconds <= 0) {
            // The mode is shown one-based: mode 1 prints "2"; mode 0 prints nothing.
            String digit = Integer.toString(state.mode + 1);
            float digitScale = scale;
            float width = font.width(digit) * digitScale;
            // Right-aligned by the scaled glyph width and lifted by the scaled 8 px text height,
            // 1.5 px in from the corner.
            HudText.draw(graphics, font, digit,
                    cell.right() - 1.5f - width, cell.bottom() - 1.5f - 8 * digitScale,
                    digitScale, 0xFFFFFFFF, true);
        }
    }

    private static void cooldown(GuiGraphics graphics, Font font, Rect icon,
                                 HudSkills.SlotState state) {
        // A fraction of zero or less is treated as 1.0, which draws the full dark disc.
        double fraction = state.cooldownFraction > 0 ? state.cooldownFraction : 1.0;
        float cx = icon.x() + icon.w() / 2f;
        float cy = icon.y() + icon.h() / 2f;
        // A radius of 0.75 of the larger side reaches past the corners, since a 16 px icon has a
        // half-diagonal of about 11.3 against a radius of 12; the scissor then trims the disc to a
        // square.
        float radius = (float) (Math.max(icon.w(), icon.h()) * 0.75);
        double elapsed = 1.0 - fraction;

        // Flushing before enabling the scissor keeps earlier queued draws unclipped; the second
        // flush draws the sector before the scissor is lifted.
        graphics.flush();
        graphics.enableScissor(icon.x(), icon.y(), icon.right(), icon.bottom());
        // The sector runs from 2π·elapsed to 2π; for fraction 0.25, elapsed is 0.75, so only the
        // last quarter turn stays dark.
        GuiShapes.sector(graphics, cx, cy, radius, Math.PI * 2 * elapsed, Math.PI * 2, 48,
                0xB0000000);
        graphics.flush();
        graphics.disableScissor();

        String text = HudFormat.seconds(state.cooldownSeconds);
        // The text is shrunk to fit the icon width, capped at 1, and raised by half its scaled 8
        // px height to center it.
        float scale = HudText.fit(font, text, icon.w(), 1f);
        HudText.centered(graphics, font, text, cx, cy - 4 * scale, scale, 0xFFFFFFFF, true);
    }

    private static void attackIndicator(GuiGraphics graphics, Minecraft minecraft, HudLayout layout,
                                        boolean mirrored) {
        // The indicator shows only for the hotbar setting and only while the attack is still
        // charging.
        if (minecraft.options.attackIndicator().get() != AttackIndicatorStatus.HOTBAR) return;
        if (minecraft.player == null) return;
        float charge = minecraft.player.getAttackStrengthScale(0);
        if (charge >= 1) return;

        Rect anchor = mirrored ? layout.attackIndicator() : layout.attackIndicatorMirrored();
        // Because charge is below 1, depth stays between 0 and 18; for charge 0.5 it is 9, so the
        // bottom 9 rows of the 18 px progress sprite are drawn.
        int depth = (int) (charge * 19);
        RenderSystem.enableBlend();
        graphics.blitSprite(ATTACK_BG, anchor.x(), anchor.y(), 18, 18);
        graphics.blitSprite(ATTACK_FG, 18, 18, 0, 18 - depth,
                anchor.x(), anchor.y() + 18 - depth, 18, depth);
        RenderSystem.disableBlend();
    }
}
