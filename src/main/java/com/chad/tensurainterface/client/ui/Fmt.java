/*
 * Turns numbers, percentages, key bindings, effect durations and cooldowns into short display
 * strings. NaN becomes "?" and infinities become the infinity sign, and formatting uses
 * Locale.ROOT so separators do not follow the default locale. The compact number forms round down
 * through floorRel instead of rounding to nearest.
 */
package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.skills.KeyLabels;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyModifier;

public final class Fmt {
    private Fmt() {
    }

    public static String shortNum(final double value) {
        if (Double.isNaN(value)) return "?";
        if (Double.isInfinite(value)) return value > 0 ? "\u221E" : "-\u221E";
        // Negative values are formatted as their magnitude with a leading minus.
        if (value < 0) return "-" + shortNum(-value);
        // Below 10,000 the whole part is shown with grouping, for example "9,999".
        if (value < 10_000) return group((long) Math.floor(value));

        final String[] suffixes = {"K", "M", "B", "T"};
        final double[] scales = {1_000.0, 1_000_000.0, 1_000_000_000.0, 1_000_000_000_000.0};
        // Chooses K, M, B or T from fixed thresholds. Values of a trillion or more always use T.
        int index = value < 1_000_000 ? 0 : value < 1_000_000_000 ? 1 : value < 1_000_000_000_000L ? 2 : 3;
        double scaled = value / scales[index];
        if (scaled >= 1_000 && index < 3) {
            scaled = value / scales[++index];
        }
        // Keeps about three significant digits, truncated: no decimals from 100, one from 10,
        // otherwise two. For example, 12,345 becomes 12.345 and then "12.3K", and 1,239,000
        // becomes "1.23M".
        final String text = scaled >= 100
                ? Long.toString((long) floorRel(scaled))
                : scaled >= 10 ? String.format(Locale.ROOT, "%.1f", floorRel(scaled * 10) / 10.0)
                : String.format(Locale.ROOT, "%.2f", floorRel(scaled * 100) / 100.0);
        return text + suffixes[index];
    }

    private static double floorRel(final double value) {
        // nudges up by a small relative epsilon so values that land just below an integer
        // through floating-point error still floor to that integer
        return Math.floor(value + 1e-13 * Math.max(1.0, Math.abs(value)));
    }

    /**
     * A tighter form. Values under 1,000 are plain integers without grouping, and 1,000 to 9,999
     * use one truncated decimal: 1,999 gives 19 tenths and then "1.9K".
     */
    public static String chipNum(final double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return shortNum(value);
        if (value < 0) return "-" + chipNum(-value);
        if (value < 1_000) return Long.toString((long) Math.floor(value));
        if (value < 10_000) {
            final long tenths = (long) floorRel(value / 100);
            return tenths / 10 + "." + tenths % 10 + "K";
        }
        return shortNum(value);
    }

    public static String shortPair(final double left, final double right) {
        return shortNum(left) + " / " + shortNum(right);
    }

    /**
     * The full integer part, grouped and truncated toward zero.
     */
    public static String exact(final double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return shortNum(value);
        return value < 0 ? "-" + group((long) Math.floor(-value)) : group((long) Math.floor(value));
    }

    public static String exactPair(final double left, final double right) {
        return exact(left) + " / " + exact(right);
    }

    /**
     * Rounds to one decimal. Whole results are grouped without a decimal (1,234.96 gives "1,235"),
     * while other results print without separators (1,234.56 gives "1234.6").
     */
    public static String dec1(final double value) {
        final double rounded = Math.round(value * 10) / 10.0;
        return rounded == Math.rint(rounded) ? group((long) rounded) : String.format(Locale.ROOT, "%.1f", rounded);
    }

    public static String dec2(final double value) {
        final double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? group((long) rounded) : String.format(Locale.ROOT, "%.2f", rounded);
    }

    public static String group(final long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    /**
     * Only the full flag produces 100%, and other values are capped at 99% so an almost-full value
     * never reads as complete. NaN and non-positive values give 0%, and positive values below 1
     * give "<1%".
     */
    public static String percent(final double percent, final boolean full) {
        if (full) return "100%";
        if (!(percent > 0)) return "0%";
        if (percent < 1) return "<1%";
        return Math.min(99L, (long) Math.floor(percent)) + "%";
    }

    public static String percentOf(final double fraction) {
        return percent(fraction * 100.0, fraction >= 1.0);
    }

    /**
     * The ratio is clamped to 1, so values at or above max show 100%. A zero, negative or NaN
     * value or max gives 0%.
     */
    public static String pctFloor(final double value, final double max) {
        if (!(max > 0) || !(value > 0)) return "0%";
        return (long) Math.floor(Math.min(1.0, value / max) * 100) + "%";
    }

    public static String keyLabel(final @Nullable KeyMapping mapping) {
        // Control, Alt and Shift add the prefixes ^, ! and + to the shortened key name, and the
        // result passes through TextStyles.miniSafe.
        if (mapping == null || mapping.isUnbound()) return "-";
        final String base = mapKeyName(KeyLabels.of(mapping.getKey()));
        final KeyModifier mod = mapping.getKeyModifier();
        final String prefix = mod == null ? "" : switch (mod) {
            case CONTROL -> "^";
            case ALT -> "!";
            case SHIFT -> "+";
            default -> "";
        };
        return TextStyles.miniSafe(prefix + base);
    }

    /**
     * Names are cut to at most three characters. A backtick is shown as ~, and a two-character
     * name of N plus a digit becomes P plus that digit, so "N5" becomes "P5".
     */
    public static String mapKeyName(final String name) {
        if (name == null || name.isEmpty()) return "-";
        if (name.equals("`")) return "~";
        if (name.length() == 2 && name.charAt(0) == 'N' && Character.isDigit(name.charAt(1)))
            return "P" + name.charAt(1);
        return name.length() > 3 ? name.substring(0, 3) : name;
    }

    public static String effectTime(final int ticks, final boolean infinite) {
        if (infinite) return "\u221E";
        // Assumes 20 ticks per second. Hours appear only when nonzero; otherwise minutes are not
        // wrapped at 60. For example, 1,500 ticks gives "1:15", 72,000 gives "1:00:00", and
        // negative ticks give "0:00".
        final long seconds = Math.max(0, ticks) / 20;
        final long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60, s);
    }

    /**
     * Under a minute the seconds are rounded up, so 59.2 gives "60". Longer times are rounded down
     * to whole minutes or hours, so 90 gives "1m". Zero, negative or NaN input gives an empty
     * string.
     */
    public static String slotCooldown(final double seconds) {
        if (!(seconds > 0)) return "";
        if (seconds < 60) return Long.toString((long) Math.ceil(seconds));
        if (seconds < 3_600) return (long) Math.floor(seconds / 60) + "m";
        return (long) Math.floor(seconds / 3_600) + "h";
    }

    /**
     * Rounds the total up to whole seconds first, then shows two units. For example, 125.3 becomes
     * 126 and then "2m 06s".
     */
    public static String listCooldown(final double seconds) {
        if (!(seconds > 0)) return "0s";
        final long total = (long) Math.ceil(seconds);
        if (total < 60) return total + "s";
        if (total < 3_600)
            return String.format(Locale.ROOT, "%dm %02ds", total / 60, total % 60);
        return String.format(Locale.ROOT, "%dh %02dm", total / 3_600, total / 60 % 60);
    }
}
