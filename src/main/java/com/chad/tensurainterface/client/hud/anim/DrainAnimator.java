package com.chad.tensurainterface.client.hud.anim;

/**
 * One-sided exponential tween driving the <em>shown</em> fill of a single
 * gauge, plus the ghost-trail state used when the gauge shrinks.
 *
 * <p>A drop snaps the shown fill down at once and leaves a ghost trail at the
 * old fill that then catches up; a rise eases the shown fill toward the
 * target instead of jumping.
 *
 * <p><b>Contract:</b> {@link #update} must be called <em>before</em> reading
 * {@link #shown()} for the matching frame ("update-before-read"); the caller
 * owns the clock so the tween is deterministic under a deterministic clock
 * and never consults wall time itself.
 */
public final class DrainAnimator {

    /** Ghost-trail hold before it begins to recover. */
    public static final long GHOST_HOLD_MS = 100L;
    /** Ghost fade-out duration. {@code holdMs + fadeMs = 600}. */
    public static final long GHOST_FADE_MS = 500L;

    /** Rise tween rate (1/sec). Time-constant ~110ms — gentle, frame-rate independent. */
    static final float RISE_RATE = 9.0f;
    /** Tolerance within which target and shown fill count as equal. */
    private static final float EPS = 0.0001f;

    private boolean started;
    private float shown;
    private long lastMs;

    private boolean ghost;
    private float ghostFrom;
    private long ghostStart;

    /**
     * Advance the tween to {@code now} (raw {@code millis}) with the current
     * target fill. Drain snaps {@link #shown} down immediately and remembers a
     * ghost baseline; rise eases {@link #shown} toward the target.
     */
    public void update(float targetFrac, long now) {
        // A NaN or out-of-range target is clamped first, so every path below works on a fill in
        // [0, 1].
        float target = clamp01(targetFrac);

        // The first update after construction or reset adopts the target outright, with no tween
        // and no ghost, so a gauge never eases in from 0.
        if (!started) {
            started = true;
            shown = target;
            lastMs = now;
            return;
        }

        // Elapsed time is clamped to [0, 0.25] s. A clock that steps backwards gives 0, and a long
        // stall eases at most 1 - e^(-9×0.25) ≈ 0.89 of the gap in one step.
        float dt = Math.max(0f, Math.min(0.25f, (now - lastMs) / 1000f));
        lastMs = now;

        if (target < shown - EPS) {
            // Drain: show the new (lower) fill now, but keep the ghost trail
            // parked at the *old* fill and chasing it down. A second hit that
            // lands while a prior ghost is still fading must keep the lagging
            // baseline visible rather than collapsing it to the (lower)
            // current fill — otherwise back-to-back hits flicker the ghost.
            float ghostBase = ghost ? Math.max(ghostTop(now), shown) : shown;
            ghost = true;
            ghostFrom = ghostBase;
            ghostStart = now;
            shown = target;
        } else if (target > shown + EPS) {
            // This is frame-rate independent because exponential factors compose. At 60 fps (dt ≈
            // 0.0167) each frame closes about 13.9% of the remaining gap.
            float t = 1f - (float) Math.exp(-RISE_RATE * dt);
            shown += (target - shown) * t;
            // The exponential never quite arrives, so the fill snaps once it is within 0.002 of
            // the target.
            if (target - shown < 0.002f) shown = target;
        } else {
            // Within EPS the fill adopts the target exactly, so tiny jitter neither eases nor
            // spawns a ghost.
            shown = target;
        }

        if (ghost) {
            long age = now - ghostStart;
            // The ghost ends after 600 ms, or as soon as it has caught down to the shown fill, for
            // example when a rise overtakes it.
            if (age >= GHOST_HOLD_MS + GHOST_FADE_MS || ghostTop(now) <= shown + EPS) ghost = false;
        }
    }

    /** Current drawn fill fraction (tracks the target, or eases toward it on rise). */
    public float shown() {
        return shown;
    }

    public boolean hasGhost() {
        return ghost;
    }

    /**
     * Fill fraction the ghost trail rests at at {@code now}. Holds at the old
     * fill for {@link #GHOST_HOLD_MS}, then catches the live fill down on a
     * quadratic ease-in over {@link #GHOST_FADE_MS}. Returns {@link #shown()}
     * when there is no ghost.
     */
    public float ghostTop(long now) {
        if (!ghost) return shown;
        long age = now - ghostStart;
        // Ages at or below the hold, including negative ages from a clock step back, rest at the
        // old fill.
        if (age <= GHOST_HOLD_MS) return ghostFrom;
        float f = Math.min(1f, (age - GHOST_HOLD_MS) / (float) GHOST_FADE_MS);
        // The ghost interpolates toward the live shown fill, so it follows a rise. Halfway through
        // the fade (f = 0.5) it has covered 25% of the gap.
        return ghostFrom + (shown - ghostFrom) * (f * f);
    }

    /**
     * Ghost trail alpha at {@code now}: solid through the hold, linear fade
     * over {@link #GHOST_FADE_MS} after. 0 when there is no ghost.
     */
    public float ghostAlpha(long now) {
        if (!ghost) return 0f;
        long age = now - ghostStart;
        if (age <= GHOST_HOLD_MS) return 1f;
        return Math.max(0f, 1f - (age - GHOST_HOLD_MS) / (float) GHOST_FADE_MS);
    }

    /** Drop all state so the next observation snaps in cleanly. */
    public void reset() {
        // Shown and lastMs are left as they are; the next update overwrites them because started
        // is false.
        started = false;
        ghost = false;
    }

    static float clamp01(float v) {
        // NaN needs its own test: the comparison is false for NaN, and Math.min would pass NaN
        // through.
        if (v < 0f || Float.isNaN(v)) return 0f;
        return Math.min(1f, v);
    }
}
