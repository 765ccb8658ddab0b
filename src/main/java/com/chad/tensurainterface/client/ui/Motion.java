package com.chad.tensurainterface.client.ui;

import net.minecraft.Util;

/**
 * Animation time and easing. Times are ms on the {@link Util#getMillis()} clock. Under reduced
 * motion loops hold still and transitions finish at once; one-shot progress still runs.
 */
public final class Motion {
    private static final long START = Util.getMillis();

    private Motion() {
    }

    public static long now() {
        return Util.getMillis();
    }

    /** Seconds since the kit loaded, for shader time uniforms. */
    public static float seconds() {
        return (now() - START) / 1000f;
    }

    public static boolean reduced() {
        return Ui.reducedMotion();
    }

    public static float clamp01(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }

    /** Cubic ease-out of t (clamped). */
    public static float out(float t) {
        float u = 1f - clamp01(t);
        return 1f - u * u * u;
    }

    /** Smooth ease-in-out of t (clamped). */
    public static float io(float t) {
        float c = clamp01(t);
        return c * c * (3f - 2f * c);
    }

    /** (now - start) / duration, clamped to 0..1; a zero duration is done at once. */
    public static float progress(long start, long durationMs) {
        return durationMs <= 0 ? 1f : clamp01((now() - start) / (float) durationMs);
    }

    private static float phase(long periodMs, long offsetMs) {
        return periodMs <= 0 ? 0f : Math.floorMod(now() + offsetMs, periodMs) / (float) periodMs;
    }

    /** A cosine wave between 0 and max; held at max under reduced motion. */
    public static float pulse(long periodMs, float max) {
        return pulse(periodMs, 0f, max);
    }

    public static float pulse(long periodMs, float lo, float hi) {
        if (reduced()) return hi;
        return lo + (hi - lo) * (0.5f - 0.5f * (float) Math.cos(phase(periodMs, 0) * Math.PI * 2));
    }

    /** Two quick beats then rest, 0..1 per period; a steady 0.5 under reduced motion. */
    public static float heartbeat(long periodMs) {
        if (reduced()) return 0.5f;
        float p = phase(periodMs, 0);
        float beat = p < 0.15f ? p / 0.15f : p < 0.3f ? 1f - (p - 0.15f) / 0.15f
                : p < 0.42f ? 0.6f * (p - 0.3f) / 0.12f : p < 0.6f ? 0.6f * (1f - (p - 0.42f) / 0.18f) : 0f;
        return beat * beat * (3f - 2f * beat);
    }

    /**
     * 0..1 while a sweep of {@code durationMs} runs at the start of each period, -1 the rest of the
     * time and always under reduced motion; the offset de-syncs sweeps sharing a period.
     */
    public static float sweep(long periodMs, long durationMs, long offsetMs) {
        if (reduced() || durationMs <= 0) return -1f;
        long t = periodMs <= 0 ? 0 : Math.floorMod(now() + offsetMs, periodMs);
        return t < durationMs ? t / (float) durationMs : -1f;
    }

    /** Phase 0..1 of marching dashes; 0 under reduced motion. */
    public static float march(long periodMs) {
        return reduced() ? 0f : phase(periodMs, 0);
    }

    /** A decaying horizontal shake of {@code cycles} swings; 0 once done or under reduced motion. */
    public static float shake(long start, long durationMs, float amplitude, int cycles) {
        float t = progress(start, durationMs);
        if (reduced() || t >= 1f || now() < start) return 0f;
        return amplitude * (1f - t) * (float) Math.sin(t * cycles * Math.PI * 2);
    }

    /**
     * Fade in over inMs, hold, fade out over outMs: 0..1, and 0 or less outside. Reduced motion
     * drops the fades.
     */
    public static float envelope(long start, long inMs, long holdMs, long outMs) {
        long t = now() - start;
        if (t < 0 || t >= inMs + holdMs + outMs) return 0f;
        if (reduced()) return 1f;
        if (t < inMs) return t / (float) inMs;
        return t < inMs + holdMs ? 1f : 1f - (t - inMs - holdMs) / (float) outMs;
    }

    /** Eases its value toward the last target over a fixed duration (hover fades). */
    public static class Tween {
        private final long durationMs;
        private float from;
        private float target;
        private long startedAt;

        public Tween(float initial, long durationMs) {
            this.durationMs = durationMs;
            this.from = initial;
            this.target = initial;
            this.startedAt = Long.MIN_VALUE / 2;
        }

        /** Retargets from the current value; the same target again changes nothing. */
        public void to(float target) {
            if (target == this.target) return;
            from = value();
            this.target = target;
            startedAt = now();
        }

        public float value() {
            if (reduced()) return target;
            return from + (target - from) * out(progress(startedAt, durationMs));
        }
    }
}
