package com.chad.tensurainterface.client.hud.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Number formatting shared by everything that draws HUD numbers.
 */
public final class HudFormat {

    /** Which readout style a HUD module draws its numbers in. */
    public enum Style {
        COMPACT,
        TENSURA
    }

    private static final String[] SUFFIX = {"", "K", "M", "B", "T", "Q"};

    private HudFormat() {
    }

    /**
     * 3 significant digits with metric suffixes.
     */
    public static String compact(double v) {
        if (Double.isNaN(v)) return "?";
        if (Double.isInfinite(v)) return v > 0.0 ? "\u221e" : "-\u221e";
        if (v < 0.0) return "-" + compact(-v);
        // Values below 1000 are floored, not rounded, so 999.9 shows "999" and never "1000".
        if (v < 1000.0) return Long.toString((long) Math.floor(v));
        int tier = 0;
        double scaled = v;
        // Each pass divides by 1000 and moves one suffix up. For example, 1,234,567 ends at scaled
        // 1.234567 with tier 2, which is "M".
        while (scaled >= 1000.0 && tier < SUFFIX.length - 1) {
            scaled /= 1000.0;
            tier++;
        }
        // Past the largest suffix: scientific notation.
        if (scaled >= 1000.0) return String.format(Locale.ROOT, "%.2e", v);
        // Truncated to the displayed precision so rounding never carries into the next tier.
        String text;
        // Flooring keeps a value inside its tier. 12,345 gives "12.3K", and 999,999 gives "999K"
        // rather than "1.00M".
        if (scaled >= 100.0) text = Long.toString((long) Math.floor(scaled));
        else if (scaled >= 10.0) text = trimmed(Math.floor(scaled * 10.0) / 10.0, 1);
        else text = BigDecimal.valueOf(scaled).setScale(2, RoundingMode.FLOOR).toPlainString();
        return text + SUFFIX[tier];
    }

    /** Fixed-point text with the given number of decimals. */
    private static String trimmed(double value, int fractionDigits) {
        return String.format(Locale.ROOT, "%." + fractionDigits + "f", value);
    }

    public static String pair(double a, double b) {
        return compact(a) + "/" + compact(b);
    }

    /** Health as whole points. Ceil so a fraction of a point never shows as 0. */
    public static String hp(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return compact(v);
        double c = Math.ceil(v);
        // 0.3 health becomes "1". Values of 1000 or more are ceiled first and then compacted.
        return c < 1000.0 ? Long.toString((long) c) : compact(c);
    }

    /** Remaining {@code seconds} as a short countdown: "6", "4m", "2h". */
    public static String seconds(double secs) {
        // Zero, negative and NaN values give an empty string, which means no countdown.
        if (secs <= 0 || Double.isNaN(secs)) return "";
        if (secs < 60) return Long.toString((long) Math.ceil(secs));
        // Rounds up, so 61 seconds shows "2m" and 3599 seconds shows "60m".
        if (secs < 3600) return (long) Math.ceil(secs / 60) + "m";
        return (long) Math.ceil(secs / 3600) + "h";
    }
}
