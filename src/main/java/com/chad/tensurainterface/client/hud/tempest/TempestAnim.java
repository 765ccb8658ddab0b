package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.hud.model.HudModel;

/**
 * Per-frame animation state for the TEMPEST HUD: eased bar fractions, drain ghosts for the
 * HP/magicule/aura bars, and one-shot event timers (shield loss flash, heal motes, level-up
 * flash, preset change with icon re-entry, squash and toast).
 *
 * <p>{@link #update} is called once per frame with the current model. Under reduced motion
 * the bars snap to their targets and the event effects read as idle; the preset toast then
 * shows at full opacity for its whole window.
 */
public final class TempestAnim {

    /**
     * Shared instance; the overlays read now() and toast() from it, so they use the frame time of
     * the last update.
     */
    public static final TempestAnim INSTANCE = new TempestAnim();

    public static final long GHOST_HOLD_MS = 400L;
    public static final long GHOST_DRAIN_MS = 300L;
    public static final long SHP_FLASH_MS = 100L;
    public static final long MOTES_MS = 500L;
    public static final long LEVEL_FLASH_MS = 150L;
    public static final long LEVEL_TIP_MS = 300L;
    public static final long SQUASH_MS = 160L;
    public static final long FADE_OUT_MS = 80L;
    public static final long FADE_IN_MS = 120L;
    public static final long STAGGER_MS = 15L;
    public static final long TOAST_IN_MS = 100L;
    public static final long TOAST_HOLD_MS = 1800L;
    public static final long TOAST_OUT_MS = 300L;

    /** Exponential approach toward a target with time constant {@code tau} (ms). */
    public static final class Follower {
        private final float tau;
        /**
         * NaN means no value yet: the next update snaps, and value() reports 0 until then.
         */
        private float value = Float.NaN;
        private long lastTime;

        public Follower(float tau) { this.tau = tau; }

        /**
         * Advance toward {@code target}; returns the displayed fraction. The first call and the
         * reduced-motion path snap to {@code target}; the frame gap is clamped to 250 ms.
         */
        public float update(float target, long now, boolean reduced) {
            if (Float.isNaN(value) || reduced) {
                value = target;
            } else {
                // A long gap, such as a paused game, moves the bar by at most 250 ms of easing. A
                // negative gap counts as 0, which means no movement. With tau 120 and a 16 ms
                // frame, the bar closes about 12.5% of the remaining distance.
                float dt = Math.max(0L, Math.min(250L, now - lastTime)); // ms, frame-gap clamp
                value += (target - value) * (1f - (float) Math.exp(-dt / tau));
                // Without this snap the value would approach the target forever and never equal
                // it.
                if (Math.abs(target - value) < 1e-4f) value = target;
            }
            lastTime = now;
            return value;
        }

        public float value() { return Float.isNaN(value) ? 0f : value; }

        /** Forget the current value; the next update snaps. */
        public void reset() { value = Float.NaN; }
    }

    /** {@code squeeze-ghost}: ghost holds 400 ms, then cubic-eases down over 300 ms. */
    public static final class Ghost {
        private boolean active;
        private float from;
        private long startAt;
        private float prevTarget = Float.NaN;

        public void update(float target, long now, boolean reduced) {
            // Only a drop of more than 1e-4 starts a ghost. A rise or a steady value just moves
            // the baseline, and the first observation has no baseline to compare against.
            if (!Float.isNaN(prevTarget) && target < prevTarget - 1e-4f && !reduced) {
                // Drop begins from the ghost's current top (handles overlapping drops).
                from = active ? Math.max(top(now, prevTarget), prevTarget) : prevTarget;
                active = true;
                startAt = now;
            }
            prevTarget = target;
            // 700 ms is the 400 ms hold plus the 300 ms drain. Reduced motion ends any running
            // ghost at once.
            if (active && (now - startAt >= 700L || reduced)) active = false;
        }

        public boolean active() { return active; }

        /** Ghost top edge (fraction) at {@code now}; equals {@code target} when inactive. */
        public float top(long now, float target) {
            if (!active) return target;
            long t = now - startAt;
            if (t <= 400L) return from;
            // Example: t = 550 gives p = 0.5, which eases to 0.875 of the way from `from` to
            // target.
            float p = Math.min(1f, (t - 400L) / 300f);
            p = 1f - (1f - p) * (1f - p) * (1f - p); // cubic-out fall
            return from + (target - from) * p;
        }

        /** Ghost opacity: 1.0 while holding, fading with the drop, 0 when inactive. */
        public void reset() { active = false; prevTarget = Float.NaN; }

        /**
         * Stays at 1 through the hold, then falls linearly over the drain. For example, t = 550
         * gives 0.5.
         */
        public float alpha(long now) {
            if (!active) return 0f;
            long t = now - startAt;
            return t <= 400L ? 1f : Math.max(0f, 1f - (t - 400L) / 300f);
        }
    }

    /**
     * Time constants are in ms. The shield bar eases more slowly than HP, magicule and aura.
     */
    public final Follower hp = new Follower(120f);
    public final Follower shp = new Follower(200f);
    public final Follower mp = new Follower(150f);
    public final Follower ap = new Follower(150f);

    public final Ghost hpGhost = new Ghost();
    public final Ghost mpGhost = new Ghost();
    public final Ghost apGhost = new Ghost();

    /**
     * NaN and -1 mark "not seen yet", so the first frame after construction or reset() fires no
     * event.
     */
    private float lastShp = Float.NaN;
    private double lastHp = Double.NaN;
    private int lastLevel = -1;
    private int lastPreset = -1;

    // Event timestamps; MIN_VALUE while nothing has fired.
    private long shpFlashAt = Long.MIN_VALUE;
    private long motesAt = Long.MIN_VALUE;
    private long levelAt = Long.MIN_VALUE; // level flash + tip share the same event
    private long presetAt = Long.MIN_VALUE;
    // The preset the toast reports, latched when a change is seen. -1 = no toast.
    private int toastPreset = -1;

    private long now;
    public boolean reduced;

    /**
     * Advance every displayed value and detect this frame's events.
     *
     * @param preset the currently active preset; a change from the previous frame starts the
     *               preset animations and the toast
     */
    public void update(HudModel model, int preset, long now, boolean reduced) {
        this.now = now;
        this.reduced = reduced;

        hp.update(model.hpFrac, now, reduced);
        shp.update(model.shpFrac, now, reduced);
        mp.update(model.magiculeFrac, now, reduced);
        ap.update(model.auraFrac, now, reduced);
        hpGhost.update(model.hpFrac, now, reduced);
        mpGhost.update(model.magiculeFrac, now, reduced);
        apGhost.update(model.auraFrac, now, reduced);

        // Event: SHP lost. The first observation is not an event.
        if (!Float.isNaN(lastShp) && model.shpFrac < lastShp - 1e-4f && !reduced) {
            shpFlashAt = now;
        }
        lastShp = model.shpFrac;

        // Event: HP gained -> mote streak. The first observation only sets the baseline.
        if (!Double.isNaN(lastHp) && model.hp > lastHp + 1e-3 && model.maxHp > 0.0 && !reduced) {
            motesAt = now;
        }
        lastHp = model.hp;

        // Event: level up (flash + tip together).
        if (lastLevel >= 0 && model.xpLevel > lastLevel && !reduced) {
            levelAt = now;
        }
        lastLevel = model.xpLevel;

        // Event: preset change. Starts the icon re-entry, squash and toast from one timestamp
        // and latches the preset the toast reports.
        if (lastPreset >= 0 && preset != lastPreset) {
            presetAt = now;
            toastPreset = preset;
        }
        lastPreset = preset;
    }

    /** Keep the follower objects but clear their values and all event state. */
    public void reset() {
        hp.reset();
        shp.reset();
        mp.reset();
        ap.reset();
        hpGhost.reset();
        mpGhost.reset();
        apGhost.reset();
        lastShp = Float.NaN;
        lastHp = Double.NaN;
        lastLevel = -1;
        lastPreset = -1;
        presetAt = Long.MIN_VALUE;
        levelAt = Long.MIN_VALUE;
        motesAt = Long.MIN_VALUE;
        shpFlashAt = Long.MIN_VALUE;
        toastPreset = -1;
    }

    public long now() { return now; }

    // ------------------------------------------------------------------ events ---

    /** SHP-lost flash: 1.0 at the hit, linear to 0 over 100 ms. */
    public float shpFlash() { return fade(shpFlashAt, 100L); }

    /** Mote-streak progress 0..1 over 500 ms, or {@code -1} when idle. */
    public float motes() { return shot(motesAt, 500L); }

    /** Level-up flash opacity: 1.0 at fire, linear to 0 over 150 ms. */
    public float levelFlash() { return fade(levelAt, 150L); }

    /** Level-up tip progress 0..1 over 300 ms, or {@code -1} when idle. */
    public float levelTip() { return shot(levelAt, 300L); }

    /**
     * Preset-change squash scale, {@code 1.0} at rest. Falls linearly to 0 at 80 ms and
     * returns to 1 by 160 ms.
     */
    public float squash() {
        float s = shot(presetAt, 160L);
        // Example: s = 0.25 gives 0.5 and s = 0.5 gives 0, the deepest squash, at 80 ms.
        return s < 0f ? 1f : Math.abs(1f - 2f * s); // 1 -> 0 -> 1 triangle
    }

    // ----------------------------------------------------------- icon re-entry ---

    /**
     * Per-slot icon opacity after a preset change: each slot starts 15 ms after the previous
     * one, fades out over 80 ms, then fades back in over 120 ms.
     */
    public float iconAlpha(int slotIndex) {
        if (presetAt == Long.MIN_VALUE || reduced) return 1f;
        // Slot 3 starts 45 ms after the change. Each slot's cycle lasts 200 ms: 80 ms out, then
        // 120 ms in.
        long e = now - presetAt - 15L * slotIndex;
        if (e < 0L) return 1f;
        if (e < 80L) return 1f - e / 80f;            // fade-out
        if (e < 200L) return (e - 80L) / 120f;       // fade-in
        return 1f;
    }

    // ------------------------------------------------------------------ toast ---

    /** Toast opacity: fades in over 100 ms, holds 1800 ms, fades out over 300 ms; 0 when idle. */
    public float toast() {
        if (presetAt == Long.MIN_VALUE) return 0f;
        long e = now - presetAt;
        // 2200 ms in total. After that, or for a stamp later than now, the toast reads as idle.
        long total = 100L + 1800L + 300L;
        if (e < 0L || e > total) return 0f;
        if (reduced) return 1f;
        if (e < 100L) return e / 100f;    // fade-in
        if (e < 100L + 1800L) return 1f;  // hold
        return 1f - (e - 100L - 1800L) / 300f; // fade-out
    }

    /** Raw change instant of the last preset change; {@code MIN_VALUE} in reduced motion. */
    public long presetChangedAt() { return reduced ? Long.MIN_VALUE : presetAt; }

    /** The preset the toast reports, or -1. */
    public int toastPreset() { return toastPreset; }

    // ---------------------------------------------------------------- helpers ---

    /** Debug hook: stamp a preset change + the preset it reports. */
    public void debugPresetChange(int preset, long at) { presetAt = at; toastPreset = preset; }

    private float fade(long hitAt, long durMs) {
        if (hitAt == Long.MIN_VALUE || reduced) return 0f;
        long e = now - hitAt;
        // Outside [0, durMs) the effect reads as idle, so a finished event never lingers.
        return (e < 0L || e >= durMs) ? 0f : 1f - (float) e / durMs;
    }

    private float shot(long hitAt, long durMs) {
        if (hitAt == Long.MIN_VALUE || reduced) return -1f;
        long e = now - hitAt;
        // Returns -1 rather than 0 when idle, so callers can tell idle apart from the firing
        // frame, where progress is 0.
        return (e < 0L || e >= durMs) ? -1f : (float) e / durMs;
    }
}
