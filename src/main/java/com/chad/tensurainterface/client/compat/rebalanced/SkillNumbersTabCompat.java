package com.chad.tensurainterface.client.compat.rebalanced;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// Mirrors Tensura Rebalanced's skill-numbers tab for the Skills tab and the resistances list: the numbers
// as rows, a one-line summary, and the "how to obtain" steps (nested steps start with two spaces) in a
// compact and a full form. Read through RebalancedCompat; never null except summary.
public final class SkillNumbersTabCompat {
    /** A nested step's indent. */
    private static final String SUB = "  ";
    /** The longest compact step and summary, in characters. */
    private static final int COMPACT = 44;

    private SkillNumbersTabCompat() {}

    /** The numbers, one "Label: value" line each. */
    public static List<String> block(LocalPlayer player, ResourceLocation skillId) {
        return RebalancedCompat.numbersBlock(player, skillId);
    }

    /** The first numbers line cut to one row, for when no line of block fits a row; null when there is none. */
    @Nullable
    public static String summary(LocalPlayer player, ResourceLocation skillId) {
        for (String line : block(player, skillId)) {
            if (!line.isBlank()) return shorten(line.strip());
        }
        return null;
    }

    /** The steps to obtain the skill, compact: details in brackets dropped, long steps cut. Index-aligned with obtainFull. */
    public static List<String> obtain(Player player, ResourceLocation skillId) {
        List<String> full = obtainFull(player, skillId);
        List<String> out = new ArrayList<>(full.size());
        for (String step : full) {
            String text = isSub(step) ? step.substring(SUB.length()) : step;
            int bracket = text.indexOf(" (");
            // A bracket at the start would leave nothing, so the step is only cut.
            out.add((isSub(step) ? SUB : "") + shorten(bracket > 0 ? text.substring(0, bracket) : text));
        }
        return List.copyOf(out);
    }

    /** The full text of each step. */
    public static List<String> obtainFull(Player player, ResourceLocation skillId) {
        return RebalancedCompat.obtain(player, skillId);
    }

    /** The general rules for obtaining resistances. */
    public static List<String> obtainRules(Player player) {
        return RebalancedCompat.obtainRules(player);
    }

    public static boolean isSub(String step) {
        return step.startsWith(SUB);
    }

    /** Cuts a text to COMPACT characters at the last word break, with an ellipsis. */
    private static String shorten(String text) {
        if (text.length() <= COMPACT) return text;
        int cut = text.lastIndexOf(' ', COMPACT - 1);
        return text.substring(0, cut > 0 ? cut : COMPACT - 1).stripTrailing() + "\u2026";
    }
}
