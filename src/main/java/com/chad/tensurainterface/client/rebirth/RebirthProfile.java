package com.chad.tensurainterface.client.rebirth;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Developer profiler for the rebirth screen, on with
 * {@code -Dtensura_interface.rebirthProfile=true}: logs the init steps and
 * draws per-frame timings (average and worst, in ms) in the corner.
 */
public final class RebirthProfile {
    public static final boolean ON = Boolean.getBoolean("tensura_interface.rebirthProfile");
    /** Frame marks 0..15, in nanoseconds since begin(). */
    private static final long[] MARKS = new long[16];
    /** Per frame key: {frames, total ns, worst ns}. */
    private static final Map<String, long[]> FRAMES = new LinkedHashMap<>();
    private static long frameStart;
    private static int opens;

    private RebirthProfile() {
    }

    /** Nanosecond clock for the timings. */
    public static long now() {
        return System.nanoTime();
    }

    public static void opened() {
        if (!ON) return;
        opens++;
        FRAMES.clear();
        TensuraInterface.LOG.info("Rebirth profile: open #{}", opens);
    }

    public static void init(String step, long nanos) {
        if (ON) TensuraInterface.LOG.info("Rebirth profile: init {} {} ms", step, String.format("%.2f", nanos / 1e6));
    }

    public static void begin() {
        if (!ON) return;
        Arrays.fill(MARKS, 0L);
        frameStart = now();
    }

    public static void mark(int slot) {
        if (ON) MARKS[slot] = now() - frameStart;
    }

    public static void end(String key) {
        if (!ON) return;
        long t = now() - frameStart;
        long[] f = FRAMES.computeIfAbsent(key, k -> new long[3]);
        f[0]++;
        f[1] += t;
        f[2] = Math.max(f[2], t);
    }

    public static void drawOverlay(GuiGraphics g) {
        if (!ON) return;
        int y = 2;
        // Mark 0 is the overlay collection; 13/14 the end of the small/wide view paint.
        TextStyles.mini(g, String.format("collect %.2f  view %.2f ms", MARKS[0] / 1e6,
                Math.max(MARKS[13], MARKS[14]) / 1e6), 2, y, 0xFFFFFF55);
        for (var e : FRAMES.entrySet()) {
            long[] f = e.getValue();
            y += 7;
            TextStyles.mini(g, String.format("%s  avg %.2f  max %.2f  (%d)", e.getKey(), f[1] / 1e6 / f[0], f[2] / 1e6, f[0]),
                    2, y, 0xFFFFFF55);
        }
    }
}
