// Stand-in for Tensura's RenderHelper: whole numbers below 1M, then 1.24M / 5.6B style.
package io.github.manasmods.tensura.util.client;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Truncates below one million; 1,236,000 gives 1.23M, rounded down; past Q, values like 1000Q.
 */
public class RenderHelper {
    private static final String[] SUFFIXES = {"M", "B", "T", "Q"};

    public static MutableComponent getShortenedNumber(double value) {
        if (Math.abs(value) < 1_000_000) return Component.literal(Long.toString((long) value));
        int i = 0;
        double v = value / 1_000_000;
        while (Math.abs(v) >= 1000 && i < SUFFIXES.length - 1) {
            v /= 1000;
            i++;
        }
        String digits = BigDecimal.valueOf(v).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
        return Component.literal(digits + SUFFIXES[i]);
    }
}
