package com.chad.tensurainterface.client.hud.anim;

import com.chad.tensurainterface.client.hud.model.HudModel;

/**
 * Cross-frame animation state for the HUD layer: one {@link DrainAnimator}
 * per tweened gauge, the sub-threshold HP pulse phase, and the preset
 * change-flash timer.
 *
 * <p><b>Contract:</b> {@link #update} must run exactly once per frame, before
 * any gauge is read. Everything here is driven by the per-frame
 * {@link HudModel} and the caller's clock.
 */
public final class HudAnimations {

    /**
     * This single shared instance holds the HUD's cross-frame state.
     */
    public static final HudAnimations INSTANCE = new HudAnimations();

    /** Preset change-flash duration. */
    public static final long PRESET_FLASH_MS = 450L;

    /** Tweened fill per gauge — each owns its drain/ghost state. */
    public final DrainAnimator hp = new DrainAnimator();
    public final DrainAnimator shp = new DrainAnimator();
    public final DrainAnimator magicule = new DrainAnimator();
    public final DrainAnimator aura = new DrainAnimator();

    /** Looping sine phase accumulator so the pulse speeds up as HP falls. */
    private double pulsePhase;
    private float pulse;
    private long lastMs;
    private boolean started;

    /**
     * The value -1 means no preset has been seen yet, so the first notePreset arms no flash.
     */
    private int lastPreset = -1;
    /**
     * Half of MIN_VALUE keeps now - presetChangedAt from overflowing and makes the flash read 0
     * until a real change.
     */
    private long presetChangedAt = Long.MIN_VALUE / 2;

    /** Advance every animation to the frame's timestamp. Call once per frame. */
    public void update(HudModel m, double pulseThreshold) {
        final long now = m.millis;
        hp.update(m.hpFrac, now);
        shp.update(m.shpFrac, now);
        magicule.update(m.magiculeFrac, now);
        aura.update(m.auraFrac, now);

        // Sub-threshold HP pulse: a slow throb below the configured
        // fraction that tightens as HP approaches zero. Speed and depth scale
        // with how far below the threshold you are.
        final float dt = started ? Math.max(0f, Math.min(0.25f, (now - lastMs) / 1000f)) : 0f;
        started = true;
        lastMs = now;

        // There is no pulse when the threshold is off, max HP is unknown, or HP is at 0.
        if (pulseThreshold > 0.0 && m.maxHp > 0 && m.hp > 0 && m.hpFrac < pulseThreshold) {
            // For example, threshold 0.3 and hpFrac 0.15 give below 0.5, a speed of 1.75 Hz and a
            // depth of 0.675.
            float below = 1f - (float) (m.hpFrac / pulseThreshold); // 0 at threshold → 1 at empty
            double speed = 1.0 + 1.5 * below; // 1 Hz at threshold, up to 2.5 Hz near death
            // The phase is kept in cycles within [0, 1), so it never grows without bound.
            pulsePhase = (pulsePhase + dt * speed) % 1.0;
            // This raised cosine is 0 at phase 0, so a pulse starts from nothing rather than
            // jumping.
            float s = 0.5f - 0.5f * (float) Math.cos(2.0 * Math.PI * pulsePhase);
            pulse = s * (0.35f + 0.65f * below);
        } else {
            // Zeroing the phase makes the next dip below the threshold start at the trough.
            pulsePhase = 0.0;
            pulse = 0f;
        }
    }

    /**
     * Arm the preset change-flash when the active preset differs from the
     * last one noted.
     */
    public void notePreset(int newPreset, long nowMillis) {
        if (lastPreset != -1 && newPreset != lastPreset) {
            presetChangedAt = nowMillis;
        }
        lastPreset = newPreset;
    }

    /** 0..1 pulse intensity when HP is low; 0 otherwise. */
    public float lowHpPulse() {
        return pulse;
    }

    /**
     * 0..1 preset-badge flash alpha at {@code now}; 1 immediately after a
     * preset change, linear decay to 0 over {@link #PRESET_FLASH_MS}.
     */
    public float presetFlash(long now) {
        long age = now - presetChangedAt;
        // A timestamp before the change, or past the window, shows no flash.
        if (age < 0 || age >= PRESET_FLASH_MS) return 0f;
        return 1f - age / (float) PRESET_FLASH_MS;
    }

    /** Clock-derived seconds, wrapping every 10 minutes, for slow idle motion. */
    public static float wave(long now) {
        // Values lie in [0, 600) seconds and jump back to 0 at each wrap.
        return (now % 600000L) / 1000f;
    }

    /** Hard reset of the gauge and preset state. */
    public void reset() {
        hp.reset();
        shp.reset();
        magicule.reset();
        aura.reset();
        // The next update then uses dt 0 for the pulse, and the next notePreset only records the
        // preset without flashing.
        started = false;
        lastPreset = -1;
    }
}
