package com.chad.tensurainterface.client.compat.rebalanced;

import com.chad.tensurainterface.TensuraInterface;
import com.tensurarebalanced.client.SkillNumbersTab;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// Tensura Rebalanced's numbers for a skill (the Shift tooltip under tensura_interface.menu.skills.numbers);
// asked only behind Mods.tensuraRebalanced(), so its skill-numbers tab is linked directly. Its callers do not
// catch: any failure, a missing tab included, switches the bridge off for the session (logged once) and every
// answer is then empty. Answers are immutable, value-equal lists.
public final class RebalancedCompat {
    private static boolean failed;

    private RebalancedCompat() {}

    /** The numbers block for a skill, one line each ("Damage: 12"); empty when there is nothing to show. */
    public static List<String> numbersBlock(Player player, ResourceLocation skillId) {
        return read(player, () -> SkillNumbersTab.numbers(player, skillId));
    }

    /** The steps to obtain a skill; nested steps start with two spaces. */
    static List<String> obtain(Player player, ResourceLocation skillId) {
        return read(player, () -> SkillNumbersTab.obtain(player, skillId));
    }

    /** The general rules for obtaining resistances. */
    static List<String> obtainRules(Player player) {
        return read(player, () -> SkillNumbersTab.obtainRules(player));
    }

    private static List<String> read(Player player, Supplier<List<String>> lines) {
        if (failed || player == null) return List.of();
        try {
            List<String> out = lines.get();
            return out == null ? List.of() : List.copyOf(out);
        } catch (RuntimeException | LinkageError e) {
            failed = true;
            TensuraInterface.LOG.warn("Tensura Rebalanced: skill numbers unavailable; not shown this session", e);
            return List.of();
        }
    }
}
