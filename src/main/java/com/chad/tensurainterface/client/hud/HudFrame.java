package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.anim.HudAnimations;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.layout.HudLayoutProvider;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.model.HudModelSampler;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.hud.tempest.TempestAnim;
import com.chad.tensurainterface.client.hud.view.HudViews;

import java.lang.ref.WeakReference;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-frame HUD state: the sampled {@link HudModel}, the tracked player and
 * the cached layout.
 */
public final class HudFrame {

    /**
     * Starts as the EMPTY model, and forget() restores it, so model() never returns null before
     * the first begin().
     */
    private static HudModel model = HudModel.EMPTY;
    /** Weak identity of the player the tempest/preset trackers were reset for. */
    private static WeakReference<Player> lastPlayer
            = new WeakReference<>(null);

    /** Layout cache: recomputed when size, gui scale, HUD scale or deep bar visibility changes. */
    private static HudLayout cached;
    /**
     * -1 matches no real gui size or scale, so the first call always rebuilds. cached == null
     * already forces that on its own.
     */
    private static int cw = -1, ch = -1, cgs = -1;
    /**
     * NaN compares unequal to every float, so an unset HUD scale can never match.
     */
    private static float chs = Float.NaN;
    private static boolean cdeep;
    /** Screen size and gui scale last synced to the element migrations. */
    private static int sw = -1, sh = -1, sgs = -1;

    private HudFrame() {}

    /** Once per client tick: notes the player and feeds the tick samples. */
    public static void tick(Minecraft mc) {
        // Without a player, nothing is noted or sampled this tick.
        LocalPlayer p = mc.player;
        if (p == null) return;
        notePlayer(p);
        sampleTick(p);
    }

    private static void sampleTick(Player p) {
        // The sampler runs first so tickMagicule() and tickAura() hold this tick's values when the
        // skills refresh reads them.
        HudModelSampler.sampleTick(p);
        HudSkills.refresh(p, HudModelSampler.tickMagicule(), HudModelSampler.tickAura(),
                Util.getMillis());
    }

    /**
     * Once per frame: reset the trackers on player change, refresh the tick
     * sample if it is stale, and update the HUD model, animations and skills.
     */
    public static void begin(Minecraft mc) {
        LocalPlayer p = mc.player;
        // A null player also counts as a change against a tracked one, so leaving the world resets
        // the trackers once and tracks null.
        boolean changed = notePlayer(p);
        // Refeed the tick samples on a player change or when ticks stalled.
        if (p != null && (changed || HudModelSampler.tickStale(Util.getMillis()))) {
            sampleTick(p);
        }
        // The model is sampled even when there is no player.
        model = HudModelSampler.sample(mc, p);
        HudAnimations.INSTANCE.update(model,
                InterfaceClientConfig.get(InterfaceClientConfig.HUD_LOW_HP_WARNING));

        // The skill frame and preset note need a player; the art frame below runs every frame
        // regardless.
        if (p != null) {
            HudSkills.frame(p);
            HudAnimations.INSTANCE.notePreset(HudSkills.activePreset(), model.millis);
        }
        HudViews.art().frame(model, model.millis);

        // Sync the element migrations whenever the screen size or gui scale changes.
        int w = mc.getWindow().getGuiScaledWidth(), h = mc.getWindow().getGuiScaledHeight();
        // The gui scale is rounded to an int, so only whole-step scale changes trigger a resync.
        int gs = (int) Math.round(mc.getWindow().getGuiScale());
        if (w != sw || h != sh || gs != sgs) {
            sw = w; sh = h; sgs = gs;
            // This call also refreshes the layout cache for the new size.
            HudMigrations.tierSync(layout(w, h));
        }
    }

    /** Reset all volatile frame state. */
    public static void forget() {
        // Clearing the tracked player makes the next notePlayer() with a player report a change
        // and reset again.
        lastPlayer = new WeakReference<>(null);
        model = HudModel.EMPTY;
        HudAnimations.INSTANCE.reset();
        TempestAnim.INSTANCE.reset();
        HudModelSampler.reset();
        HudSkills.reset();
        // The -1 sentinels make the next begin() resync the migrations. The layout cache is left
        // as is; invalidateLayout() clears it.
        sw = sh = sgs = -1;
    }

    /** @return true on a player change (trackers were reset). */
    private static boolean notePlayer(Player p) {
        // On a player change drop the animation trackers so the new player starts fresh.
        if (p != lastPlayer.get()) {
            HudAnimations.INSTANCE.reset();
            TempestAnim.INSTANCE.reset();
            // Holding the player weakly keeps a discarded player from being kept alive by this
            // tracker.
            lastPlayer = new WeakReference<>(p);
            return true;
        }
        return false;
    }

    /** True while a player is tracked. */
    public static boolean holdsPlayer() {
        return lastPlayer.get() != null;
    }

    public static HudModel model() {
        return model;
    }

    /**
     * Whether the deep skill bar is rendered this frame: the skill bar and
     * deep bar options are on and {@link HudSkills#deepActive()} holds.
     */
    public static boolean deepShown() {
        return InterfaceClientConfig.get(InterfaceClientConfig.HUD_SKILL_BAR)
                && InterfaceClientConfig.get(InterfaceClientConfig.HUD_DEEP_BAR)
                && HudSkills.deepActive();
    }

    /** The HUD size option, read live at every layout build. */
    public static float hudScaleOption() {
        return InterfaceClientConfig.hudScale();
    }

    /**
     * Layout cached on size, gui scale, HUD scale and deep bar visibility.
     * {@link #invalidateLayout()} forces a rebuild.
     */
    public static HudLayout layout(GuiGraphics g) {
        return layout(g.guiWidth(), g.guiHeight());
    }

    public static HudLayout layout(int guiWidth, int guiHeight) {
        // The cache key uses the raw rounded scale, but the provider gets at least 1.
        int gs = (int) Math.round(Minecraft.getInstance().getWindow().getGuiScale());
        float hs = hudScaleOption();
        boolean deep = deepShown();
        // Minimap scale and offsets are not cache keys, so a change to them shows only after
        // invalidateLayout().
        if (cached == null || guiWidth != cw || guiHeight != ch || gs != cgs || hs != chs || deep != cdeep) {
            cached = HudLayoutProvider.INSTANCE.layout(
                    guiWidth, guiHeight, Math.max(1, gs), hs, deep,
                    HudPieces.minimapScale(),
                    HudPieces.minimapOffX(), HudPieces.minimapOffY());
            cw = guiWidth;
            ch = guiHeight;
            cgs = gs;
            chs = hs;
            cdeep = deep;
        }
        return cached;
    }

    /** Recompute the layout on next use. */
    public static void invalidateLayout() {
        cached = null;
    }

    /** Compact one-line state dump of the layout, the model and the skill slots. */
    public static String describe() {
        Minecraft mc = Minecraft.getInstance();
        // Without a window there is nothing to lay out.
        if (mc.getWindow() == null) return "no window";
        // Dumping the state can rebuild the layout cache as a side effect.
        HudLayout l = layout(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        HudModel m = HudFrame.model;
        StringBuilder sb = new StringBuilder();
        sb.append("tier=").append(l.tier()).append(' ').append(l.guiWidth()).append('x')
                .append(l.guiHeight()).append("@").append(l.guiScale())
                .append(" hudScale=").append(l.hudScale()).append(" deep=").append(l.deep())
                .append(" lh=").append(l.stackHeight())
                .append(" chat=H-").append(l.chatBottom())
                .append(" top=H-").append(l.blockTop())
                .append(" analysis=").append(l.right().analysisScale()).append('@')
                .append(l.right().analysisX()).append(',').append(l.right().analysisY())
                .append(" minimap=").append(l.minimap().size()).append('@')
                .append(l.minimap().x()).append(',').append(l.minimap().y())
                .append(" chatLift=").append(ChatLift.lift());
        sb.append(" | hp=").append(m.hp).append('/').append(m.maxHp)
                .append(" abs=").append(m.absorption)
                .append(" shp=").append(m.shp).append('/').append(m.maxShp)
                .append(" mp=").append(m.magicule).append('/').append(m.maxMagicule)
                .append(" ap=").append(m.aura).append('/').append(m.maxAura)
                .append(" food=").append(m.food).append(" armor=").append(m.armor)
                .append(" air=").append(m.air).append('/').append(m.maxAir)
                .append(" xp=").append(m.xpLevel).append('+').append(m.xpProgress)
                .append(" race=").append(m.raceId).append(" raceCd=").append(m.raceCooldown)
                .append(" dodge=").append(m.dodgeEnabled).append('/').append(m.dodgeCooldown)
                .append(" evoReady=").append(m.evoReady)
                .append(" status=0x").append(Integer.toHexString(m.status))
                .append(" mount=").append(m.hasMount)
                .append(" jump=").append(m.hasJumpMeter)
                .append(" creative=").append(m.creative)
                .append(" canHurt=").append(m.canHurt);
        // The preset is printed one-based, and so are the 8 skill slots; the 3 deep slots are
        // printed zero-based.
        sb.append(" | preset=").append(HudSkills.activePreset() + 1)
                .append(" deepActive=").append(HudSkills.deepActive());
        for (int i = 0; i < 8; i++) {
            var slot = HudSkills.slot(i);
            sb.append(" [").append(i + 1).append(':').append(slot.keyLabel).append(':')
                    .append(slot.empty ? "-" : String.valueOf(slot.skillId))
                    .append(slot.onCooldown ? " cd=" + slot.cooldownSeconds : "")
                    .append(slot.toggled ? " T" : "")
                    .append(slot.noEnergy ? " NE" : "")
                    .append(slot.modeCount > 1 ? " m" + (slot.mode + 1) + "/" + slot.modeCount : "")
                    .append(']');
        }
        for (int i = 0; i < 3; i++) {
            var slot = HudSkills.deep(i);
            sb.append(" [deep").append(i).append(':').append(slot.keyLabel).append(':')
                    .append(slot.empty ? "-" : String.valueOf(slot.skillId)).append(']');
        }
        return sb.toString();
    }

    /**
     * Push the pose and, when the HUD scale is not 1, translate and scale it so
     * the scaled HUD column ends at the screen bottom.
     *
     * {@code actionCentered} places the action column's center at the screen's
     * horizontal center; otherwise the column stays anchored at the left edge.
     * Callers pop the pose in a try/finally.
     */
    public static void pushHud(GuiGraphics g, HudLayout l, boolean actionCentered) {
        // The pose is always pushed, even at scale 1, so callers can always pop exactly once.
        g.pose().pushPose();
        float s = l.hudScale();
        if (s != 1f) {
            float dx = actionCentered
                    ? l.guiWidth() / 2f - s * l.action().c() : 0f;
            // With guiHeight 270, hudHeight 100 and s 0.8, dy = 270 - 80 = 190, so the scaled
            // column spans 190..270.
            float dy = l.guiHeight() - s * l.hudHeight();
            // The translation is applied before scaling, so dx and dy are in unscaled screen
            // units.
            g.pose().translate(dx, dy, 0f);
            g.pose().scale(s, s, 1f);
        }
    }
}
