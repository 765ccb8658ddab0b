/*
 * Paints the HUD action block for one frame from the rectangles in a HudLayout.Action and a
 * HudModel snapshot. The full render draws either the Tempest plates with wing sockets or the
 * Astral dock plates, then the arch gem and the race and dodge sockets. It may then draw the eight
 * skill slots and the preset medallion, always the lower content (XP or jump bar, hotbar, item
 * slots, offhand, attack indicator), and on the L tier the deep row. State that lasts across
 * frames sits in static fields: the two cooldown peaks, the cached key labels, the cached race
 * emblem and reusable SkillSlot.Look objects that each paint rewrites.
 */
package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.RaceEmblem;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Medallion;
import com.chad.tensurainterface.client.ui.widget.SkillSlot;
import com.mojang.blaze3d.platform.InputConstants;

import io.github.manasmods.tensura.client.TensuraKeybinds;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * The keystone action block: the plates, the arch gem, the race and dodge sockets, the eight
 * skill slots with the preset medallion, the XP bar + level lozenge and the vanilla hotbar
 * machinery below the plate.
 *
 */
public final class TempestActionBlock {
    private TempestActionBlock() {
    }

    /**
     * Same as the full render with astral set to false, so the Tempest plates and keystone arch
     * are drawn.
     */
    public static void render(
            GuiGraphics g, DeltaTracker dt, Player player, HudLayout lay,
            HudModel m, TempestAnim anim,
            HotbarSlotPainter painter, boolean render, boolean grow) {
        render(g, dt, player, lay, m, anim, painter, render, grow, false);
    }

    /**
     * Paint the complete block.
     *
     * @param render  paint the eight skill slots and the preset medallion. The vanilla machinery
     *                below the plates (XP bar, level numeral, hotbar, item slots, offhand) is
     *                painted regardless.
     * @param grow    paint the deep row as well (only together with render, and only on the L tier).
     * @param astral  paint the Astral dock plates instead of the Tempest plates and wing sockets,
     *                and leave out the keystone arch.
     */
    public static void render(
            GuiGraphics g, DeltaTracker dt, Player player, HudLayout lay,
            HudModel m, TempestAnim anim,
            HotbarSlotPainter painter, boolean render, boolean grow, boolean astral) {
        HudLayout.Action act = lay.action();
        HudTier tier = lay.tier();

        // The Astral branch draws neither the wing sockets nor the arch sprite, but the arch gem
        // is still drawn below when the arch rect is not empty.
        if (astral) {
            AstralDock.plates(g,act);
        } else {

            plates(g, tier, act);

            // The layout turns both wings on or off through the left wing rect. The right wing
            // shows its closed sprite while dodge is disabled.
            if (!act.wingL().isEmpty()) {
                Draw.sprite(g, Sprites.Hud.WING_SOCKET_L, act.wingL());
                Draw.sprite(g, m.dodgeEnabled ? Sprites.Hud.WING_SOCKET_R : Sprites.Hud.WING_SOCKET_R_CLOSED, act.wingR());
            }
        }
        if (!act.arch().isEmpty()) {
            archGem(g, act, m.evoReady,!astral);
        }
        // Both sockets run every frame so their peak trackers keep up. socketV updates the dodge
        // peak before it checks dodgeEnabled, so the peak still resets while the socket is hidden.
        socketR(g, tier, act.socketR(), m);
        socketV(g, tier, act.socketV(), m);

        if (render) {
            // act.slots() must hold at least eight rects. Slots use the compact look on the XS
            // tier.
            for (int i = 0; i < 8; i++) {
                Rect s = act.slots()[i];
                skill(g, i, s.x(), s.y(), tier == HudTier.XS, anim);
            }
            // activePreset is shifted by one for display, and medallion clamps the result to 1..9.
            medallion(g, tier, act.medallion(), HudSkills.activePreset() + 1, anim.presetChangedAt());
        }

        // Runs whether or not render is set, so the vanilla rows stay visible when the skill slots
        // are hidden.
        lowerContent(g, dt, player, lay, m, anim, painter);

        // deepLifted is false only on the L tier, so the deep row needs grow, render and tier L.
        // It is drawn last and sits above the lower content.
        if (grow && render && !deepLifted(tier)) {
            deepBar(g, tier, act, anim.now());
        }
    }

    /**
     * Largest cooldown seen for each socket. socketCooldown divides by it to size the sweep.
     */
    private static int racePeak;
    private static int dodgePeak;
    /**
     * One label cache per keybind, so the label string is rebuilt only when the binding changes.
     */
    private static final KeyCache RACE_KEY = new KeyCache();
    private static final KeyCache DODGE_KEY = new KeyCache();

    public static void socketR(GuiGraphics g, HudTier tier, Rect r, HudModel m) {
        // Peak example: a cooldown that starts at 100 sets the peak to 100. At 60 the peak stays
        // 100 and the sweep covers 0.6 of the circle. At 0 the peak drops back to 0 for the next
        // use.
        racePeak = trackPeak(racePeak, m.raceCooldown);
        raceSocket(g, tier, r, m.raceId, m.raceCooldown, racePeak, RACE_KEY.label(TensuraKeys.race()));
    }

    public static void socketV(GuiGraphics g, HudTier tier, Rect r, HudModel m) {
        dodgePeak = trackPeak(dodgePeak, m.dodgeCooldown);
        if (m.dodgeEnabled) {
            dodgeSocket(g, tier, r, m.dodgeCooldown, dodgePeak, DODGE_KEY.label(TensuraKeys.dodge()));
        }
    }

    /**
     * True for every tier except L, which is the only tier that keeps the deep row beside the
     * action block.
     */
    public static boolean deepLifted(HudTier tier) {
        return tier != HudTier.L;
    }
    public static void plates(GuiGraphics g, HudTier tier, HudLayout.Action act) {
        // Drop shadow from three stacked 0x1A rects, each inset 1.5 px more per side. The first
        // covers plate.x() to plate.right()+4 and plate.y()+1 to plate.y()+45, and the last is
        // inset by 3, so the overlap darkens toward the centre.
        Rect plate = act.upperPlate();
        {
            for (int i = 0; i < 3; i++) {
                float o = 1.5f * i;
                GuiShapes.rect(g,
                        plate.x() + 2 - 2 + o, plate.y() + 3 - 2 + o,
                        plate.right() + 2 + 2 - o, plate.y() + 3 + 40 + 2 - o,
                        0x1A000000);
            }

            // Flushes the shape batch so the shadow lands beneath the plate sprites drawn next.
            g.flush();
        }
        Draw.sprite(g, Sprites.Hud.ACTION_PLATE_LOWER, act.lowerPlate());

        // On XS the upper plate is drawn 27 px tall whatever the rect height is. Other tiers use
        // the rect height.
        int ph = tier == HudTier.XS ? 27 : plate.h();
        Draw.sprite(g, Sprites.Hud.ACTION_PLATE, plate.x(), plate.y(), plate.w(), ph);
    }


    /**
     * Keeps the arch sprite, as the Tempest layout does.
     */
    public static void archGem(GuiGraphics g, HudLayout.Action act, boolean evoReady) {
        archGem(g, act, evoReady, true);
    }
    public static void archGem(GuiGraphics g, HudLayout.Action act, boolean evoReady, boolean arch) {
        if (arch) {
            Draw.sprite(g, Sprites.Hud.KEYSTONE_ARCH, act.arch());
        }
        Rect r = act.archGem();
        if (evoReady) {
            // When evolution is ready, the pulse value scales the 0.9 strength of the azure glow
            // at the gem's inner corner, and the evo gem sprite replaces the plain one.
            float pulse = Motion.pulse(1_200L, 0.55f, 1.0f);
            Glow.AZURE.draw(g, r.x() + 3, r.y() + 3, 6f, 0.9f * pulse);
            Draw.sprite(g, Sprites.Hud.ARCH_GEM_EVO, r);
        } else {
            Draw.sprite(g, Sprites.Hud.ARCH_GEM, r);
        }
    }

    // Highest cooldown seen since it started; reset once the cooldown is over.
    static int trackPeak(int peak, int cd) {
        if (cd <= 0) return 0;
        return Math.max(peak, cd);
    }

    public static void raceSocket(GuiGraphics g, HudTier tier, Rect r,
                                  @Nullable String raceId, int cd, int cdPeak, String key) {
        // Sockets under 22 px wide use the small socket sprite. The 16 px emblem is then scaled by
        // 14/16 and offset by 2 instead of 3, so it fits the smaller ring.
        boolean small = r.w() < 22;
        Draw.sprite(g, small ? Sprites.Hud.ROUND_SOCKET_SM : Sprites.Hud.ROUND_SOCKET, r);
        RaceEmblem emblem = emblem(raceId);
        if (small) {
            g.pose().pushPose();
            g.pose().translate(r.x() + 2, r.y() + 2, 0);
            g.pose().scale(14f / 16f, 14f / 16f, 1f);
            emblem.draw(g, 0, 0, 16);
            g.pose().popPose();
        } else {
            emblem.draw(g, r.x() + 3, r.y() + 3, 16);
        }
        // The race cooldown is passed through unchanged as the displayed number.
        socketCooldown(g, r, cd, cdPeak, cd);
        // The key label sits at the socket's top-left corner. KeyCache yields an empty string for
        // a null mapping, and in that case no label is drawn.
        if (key != null && !key.isEmpty()) {
            TextStyles.miniOutlined(g, key, r.x() + 2, r.y() + 1, 0xFFFFF1BF);
        }
    }

    public static void dodgeSocket(GuiGraphics g, HudTier tier, Rect r,
                                   int cd, int cdPeak, String key) {
        boolean small = r.w() < 22;
        Draw.sprite(g, small ? Sprites.Hud.ROUND_SOCKET_SM : Sprites.Hud.ROUND_SOCKET, r);
        if (small) {
            g.pose().pushPose();
            g.pose().translate(r.x() + 2, r.y() + 2, 0);
            g.pose().scale(14f / 16f, 14f / 16f, 1f);
            Draw.sprite(g, Sprites.Hud.SIGIL_DODGE, 0, 0);
            g.pose().popPose();
        } else {
            Draw.sprite(g, Sprites.Hud.SIGIL_DODGE, r.x() + 3, r.y() + 3);
        }
        // The dodge cooldown is divided by 20 and rounded up for display, so 25 shows as 2 and 20
        // shows as 1.
        socketCooldown(g, r, cd, cdPeak, (int) Math.ceil(cd / 20.0));
        if (key != null && !key.isEmpty()) {
            TextStyles.miniOutlined(g, key, r.x() + 2, r.y() + 1, 0xFFFFF1BF);
        }
    }

    private static void socketCooldown(GuiGraphics g, Rect r, int cd, int cdPeak, int seconds) {
        // Draws nothing without an active cooldown or a peak, which also rules out dividing by
        // zero. frac is capped at 1 in case a caller passes a cd above the peak.
        if (cd <= 0 || cdPeak <= 0) return;
        float cx = r.x() + r.w() / 2f;
        float cy = r.y() + r.h() / 2f;
        double frac = Math.min(1.0, (double) cd / cdPeak);
        // The dark sector starts at angle 0 and sweeps 2π·frac in 48 steps, with radius 6.5 on
        // small sockets and 8.5 otherwise. For example cd 30 against peak 120 gives a quarter
        // circle.
        GuiShapes.sector(g, cx, cy, r.w() < 22 ? 6.5f : 8.5f,
                0.0, 2 * Math.PI * frac, 48, 0xA802030A);
        // Flushes so the sector is drawn before the number and does not cover it.
        g.flush();
        TextStyles.numOutlineCentered(g, Fmt.slotCooldown(seconds), cx, cy - 4f,
                seconds <= 3 ? 0xFFFFD76A : 0xFFFFFFFF);
    }

    /**
     * One reused Look per slot. look() clears and refills it on each call, so a Look stays valid
     * only until that slot is painted again.
     */
    private static final SkillSlot.Look[] LOOKS = new SkillSlot.Look[8];
    private static final SkillSlot.Look[] DEEP_LOOKS = new SkillSlot.Look[3];
    static {
        for (int i = 0; i < 8; i++) LOOKS[i] = new SkillSlot.Look();
        for (int i = 0; i < 3; i++) DEEP_LOOKS[i] = new SkillSlot.Look();
    }

    public static SkillSlot.Look look(SkillSlot.Look look, HudSkills.SlotState s, boolean xs,
                                      boolean depth, float ia, long now) {
        look.clear();
        look.xs = xs;
        look.deep = depth;
        // Keycap labels follow the HUD_KEYCAPS setting, which defaults to true. When it is off
        // every slot gets an empty key.
        look.key = TempestVitals.cfg(InterfaceClientConfig.HUD_KEYCAPS, true) ? s.keyLabel : "";
        look.iconAlpha = ia;
        // An empty slot keeps only xs, deep, key and icon alpha after clear().
        if (!s.empty) {
            look.icon = s.iconMissing ? null : s.icon;
            // An active cooldown is floored at 0.02 so a nearly finished one still shows a sliver.
            // Without a cooldown both fields are zero.
            look.cooldown = s.onCooldown ? (float) Math.max(0.02, s.cooldownFraction) : 0f;
            look.cooldownSeconds = s.onCooldown ? s.cooldownSeconds : 0.0;
            look.flag(SkillSlot.Flag.TOGGLED, s.toggled);
            // The no-energy flag is suppressed during a cooldown, so only the cooldown shows.
            look.flag(SkillSlot.Flag.NO_ENERGY, s.noEnergy && !s.onCooldown);
            look.flag(SkillSlot.Flag.PRESSED, s.pressed);
            look.modes = s.modeCount;
            // Slot modes are zero-based; the look shows them one-based.
            look.mode = s.mode + 1;
            look.mastery = s.mastery;
            look.learning = s.learning;
            // Charge rises linearly over 3000 units of the now clock after the press. Half of that
            // gives 0.5, and the value is capped at 1. Long.MIN_VALUE marks an unknown press time
            // and leaves the charge unset.
            if (s.pressed && s.pressedAt != Long.MIN_VALUE && !s.onCooldown) {
                look.charge = Math.min(1f, (now - s.pressedAt) / 3_000f);
            }
            look.readyAt = s.readyAt;
        }
        return look;
    }

    public static void skill(GuiGraphics g, int i, int x, int y, boolean xs, TempestAnim anim) {
        SkillSlot.paint(g, x, y, look(LOOKS[i], HudSkills.slot(i), xs, false,
                anim.iconAlpha(i), anim.now()));
    }

    // Paints slot i at the origin with the look's bare flag set for this one paint.
    public static void skillBare(GuiGraphics g, int i, TempestAnim anim) {
        // Uses the same shared Look as skill(), so the bare flag is switched on only around this
        // one paint.
        SkillSlot.Look look = look(LOOKS[i], HudSkills.slot(i), false, false, anim.iconAlpha(i), anim.now());
        look.bare = true;
        SkillSlot.paint(g, 0, 0, look);
        // Cleared again so the shared LOOKS entry is not left in bare mode for later paints.
        look.bare = false;
    }

    public static void medallion(GuiGraphics g, HudTier tier, Rect r, int active,
                                 long presetChangedAt) {
        // Clamps the preset number to 1..9, so 0 shows as 1 and 12 shows as 9.
        Medallion.paint(g, r.x(), r.y(), Math.max(1, Math.min(9, active)), tier == HudTier.XS,
                presetChangedAt, false);
    }

    public static void xp(GuiGraphics g, HudTier tier, HudLayout.Action act,
                          HudModel m, TempestAnim anim) {
        Rect frame = act.xpFrame();
        Rect fill = act.xpFill();
        boolean xs = tier == HudTier.XS;

        // A jump meter, while present, takes the place of the XP bar. The method returns early, so
        // no level number is drawn, and the 9 px chip mount is centred in the lozenge instead.
        if (m.hasJumpMeter) {
            Draw.sprite(g, Sprites.Hud.XP_FRAME, frame);
            // During the jump cooldown the whole fill area gets one flat colour instead of a
            // partial bar.
            if (m.jumpCooldown) {
                Draw.fill(g, fill.x(), fill.y(), fill.right(), fill.bottom(),
                        Palette.alpha(0xFF6E5A34, 0.9f));
            } else {
                // Above 0.6 the full-charge sprite is laid over the fill with alpha (v-0.6)/0.4,
                // so v 0.8 gives 0.5 and v 1.0 gives 1.
                float v = Math.max(0f, Math.min(1f, m.jumpScale));
                int w = Math.round(fill.w() * v);
                if (w > 0) {
                    Draw.sprite(g, Sprites.Hud.JUMP_FILL, fill.x(), fill.y(), w, fill.h());
                    if (v > 0.6f) {
                        Draw.sprite(g, Sprites.Hud.JUMP_FILL_FULL, fill.x(), fill.y(), w, fill.h(),
                                (v - 0.6f) / 0.4f);
                    }
                }
            }
            Draw.sprite(g, Sprites.Hud.XP_TICKS, frame.x(), fill.y(), frame.w(), fill.h());
            Rect lz = act.level();
            Draw.sprite(g, xs ? Sprites.Hud.LEVEL_LOZENGE_XS : Sprites.Hud.LEVEL_LOZENGE, lz);
            Draw.sprite(g, Sprites.Hud.CHIP_MOUNT,
                    lz.x() + (lz.w() - 9) / 2, lz.y() + (lz.h() - 9) / 2);
            return;
        }

        // Hiding XP here does not affect the jump meter branch above.
        if (!m.showXp) return;

        Draw.sprite(g, Sprites.Hud.XP_FRAME, frame);

        // Progress is clamped to 0..1. A 180 px fill at 0.25 gives 45 px, and a result of 0 skips
        // the fill sprite.
        int filled = Math.round(fill.w() * Math.max(0f, Math.min(1f, m.xpProgress)));
        if (filled > 0) {
            Draw.sprite(g, Sprites.Hud.XP_FILL, fill.x(), fill.y(), filled, fill.h());
        }

        float tip = anim.levelTip();
        // A negative tip means no marker. Otherwise a 4 px white bar is drawn ending 1 px past the
        // tip position.
        if (tip >= 0f) {
            float tx = fill.x() + fill.w() * tip;
            Draw.fill(g, tx - 3f, fill.y(), tx + 1f, fill.bottom(), 0xCCFFFFFF);
        }

        Draw.sprite(g, Sprites.Hud.XP_TICKS, frame.x(), fill.y(), frame.w(), fill.h());

        // Level 0 draws neither the lozenge nor a number.
        if (m.xpLevel > 0) {
            Rect lz = act.level();
            Draw.sprite(g, xs ? Sprites.Hud.LEVEL_LOZENGE_XS : Sprites.Hud.LEVEL_LOZENGE, lz);
            String text = Integer.toString(m.xpLevel);
            float flash = anim.levelFlash();
            // The level flash blends the green numeral toward white by the flash amount.
            int col = flash > 0f ? Palette.mix(0xFF80FF20, 0xFFFFFFFF, flash) : 0xFF80FF20;
            // On XS the text sits 1 px below the lozenge top. Other tiers centre a 7 px line with
            // a 0.5 px nudge, and the text is centred horizontally on act.c().
            float ny = xs ? lz.y() + 1 : lz.y() + (lz.h() - 7) / 2f + 0.5f;
            TextStyles.outlined(g, Component.literal(text),
                    act.c() - (TextStyles.width(text) - 1) / 2f, ny, col, 0xFF000000);
        }
    }

    public static void hotbar(GuiGraphics g, HudLayout.Action a, int selected) {
        Rect hb = a.hotbar();
        Draw.sprite(g, Sprites.Hud.HOTBAR, hb);
        // The selected index is clamped to 0..8 so an out-of-range value cannot ask the layout for
        // a missing slot.
        Rect ss = a.selection(Math.max(0, Math.min(8, selected)));
        Glow.GOLD.draw(g, ss.x() + 12, hb.y() + 11, 16f, 0.3f);
        Draw.sprite(g, Sprites.Hud.HOTBAR_SELECTION, ss);
    }

    public static void attackIndicator(GuiGraphics g, Rect r, float progress) {
        Draw.sprite(g, Sprites.Hud.ATTACK_INDICATOR_BG, r);
        // The fill is 14 px tall at full progress and grows from the bottom. Progress 0.5 copies
        // the lower 7 rows of the fill sprite into the lower half of the 14 px well, which is
        // inset 2 px.
        int h = Math.round(14f * Math.max(0f, Math.min(1f, progress)));
        if (h > 0) {
            Draw.sub(g, Sprites.Hud.ATTACK_INDICATOR_FILL, 0, 14 - h, 14, h,
                    r.x() + 2, r.y() + 2 + 14 - h);
        }
        Draw.sprite(g, Sprites.Hud.ATTACK_INDICATOR_GLYPH, r);
    }

    public static void deepBar(GuiGraphics g, HudTier tier, HudLayout.Action a, long now) {
        Draw.sprite(g, SpriteFamilies.deepPlate(tier), a.deepPlate());
        for (int i = 0; i < 3; i++) {
            Rect r = a.deepSlots()[i];
            // Deep slots use the deep look at full icon alpha and never the XS look.
            SkillSlot.Look look = look(DEEP_LOOKS[i], HudSkills.deep(i), false, true, 1f, now);
            SkillSlot.paint(g, r.x(), r.y(), look);
        }
    }

    /**
     * The last race id looked up and its emblem, so an unchanged id skips parsing.
     */
    @Nullable
    private static String raceEmblemId;
    /**
     * Starts at CREST and raceEmblemId starts null, so a null race id returns CREST without
     * calling RaceEmblem.of.
     */
    private static RaceEmblem emblem = RaceEmblem.CREST;

    static RaceEmblem emblem(@Nullable String raceId) {
        // Objects.equals treats two nulls as equal, so a race id that stays null also hits the
        // cache.
        if (Objects.equals(raceId, raceEmblemId)) return emblem;
        raceEmblemId = raceId;
        // A null or empty id gives a null location. tryParse also gives null for a malformed id,
        // and RaceEmblem.of receives that null.
        ResourceLocation id = raceId == null || raceId.isEmpty() ? null : ResourceLocation.tryParse(raceId);
        emblem = RaceEmblem.of(id);
        return emblem;
    }

    public static void lowerContent(
            GuiGraphics g, DeltaTracker dt, Player player, HudLayout lay, HudModel m,
            TempestAnim anim, HotbarSlotPainter painter) {
        Minecraft mc = Minecraft.getInstance();
        HudLayout.Action act = lay.action();
        xp(g, lay.tier(), act, m, anim);

        // Without a player the XP bar and hotbar frame are still drawn, and the selection sits on
        // slot 0.
        hotbar(g, act, player == null ? 0 : player.getInventory().selected);

        // Items, offhand and attack indicator need both the player and the painter.
        if (player == null || painter == null) return;

        // Each painted stack gets its own seed: 1 to 9 for the hotbar and 10 for the offhand.
        int seed = 1;
        for (int i = 0; i < 9; i++) {
            painter.tensura_interface$paintSlot(g, act.itemX(i), act.itemY(), dt, player,
                    player.getInventory().items.get(i), seed++);
        }

        // Left-handed players use the mirrored rects for both the offhand socket and the attack
        // indicator.
        boolean leftArm = player.getMainArm() == HumanoidArm.LEFT;
        ItemStack offhand = player.getOffhandItem();
        Rect offhandRect = leftArm ? act.offhandLeftHanded() : act.offhand();
        // The offhand socket appears only while holding something, with the item inset 3 px inside
        // it.
        if (!offhand.isEmpty()) {
            Draw.sprite(g, Sprites.Hud.OFFHAND_SOCKET, offhandRect);
            painter.tensura_interface$paintSlot(g, offhandRect.x() + 3, offhandRect.y() + 3, dt,
                    player, offhand, seed++);
        }

        // Shown only when the vanilla attack indicator option is set to hotbar and the swing is
        // not fully charged.
        if (mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR) {
            float charge = player.getAttackStrengthScale(0f);
            if (charge < 1f) {
                attackIndicator(g, leftArm ? act.attackLeftHanded() : act.attack(), charge);
            }
        }
    }

    /**
     * Each getter returns null when reading the TensuraKeybinds field throws a LinkageError, and
     * the label cache then yields an empty string.
     */
    static final class TensuraKeys {
        private TensuraKeys() {
        }

        @Nullable
        static KeyMapping race() {
            try {
                return TensuraKeybinds.RACE_ABILITY;
            } catch (LinkageError e) {
                return null;
            }
        }

        @Nullable
        static KeyMapping dodge() {
            try {
                return TensuraKeybinds.DODGE;
            } catch (LinkageError e) {
                return null;
            }
        }
    }

    /**
     * Remembers the last key, modifier and unbound flag it saw and rebuilds the label only when
     * one of them changes.
     */
    static final class KeyCache {
        private Object key;
        private Object mod;
        private boolean unbound;
        private String label = "";
        private boolean set;

        String label(@Nullable KeyMapping km) {
            if (km == null) return "";
            InputConstants.Key k = km.getKey();
            KeyModifier mod = km.getKeyModifier();
            boolean unbound = km.isUnbound();
            // Compares key and modifier by identity. set starts false, so the first call always
            // builds the label.
            if (!set || k != key || mod != this.mod || unbound != this.unbound) {
                label = TempestActionBlock.keyLabel(km);
                key = k;
                this.mod = mod;
                this.unbound = unbound;
                set = true;
            }
            return label;
        }
    }
    /**
     * Maps a tier to its round socket sprite through SpriteFamilies.
     */
    static Sprite socket(HudTier tier) {
        return SpriteFamilies.roundSocket(tier);
    }

    static String keyLabel(@Nullable KeyMapping km) {
        if (km == null) return "";
        // A formatted label of "-" is shown as no label at all.
        String l = Fmt.keyLabel(km);
        return "-".equals(l) ? "" : l;
    }
}
