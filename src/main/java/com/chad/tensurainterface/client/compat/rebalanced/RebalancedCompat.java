package com.chad.tensurainterface.client.compat.rebalanced;

import com.chad.tensurainterface.TensuraInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// Tensura Rebalanced's numbers for a skill (the Shift tooltip under tensura_interface.menu.skills.numbers);
// asked only behind Mods.tensuraRebalanced(). The mod is no compile-time dependency: its skill-numbers tab is
// reached by reflection on the names below, each method looked up once. Any failure switches the bridge off
// for the session (logged once) and every answer is then empty. Answers are immutable, value-equal lists.
public final class RebalancedCompat {
    /** Rebalanced's skill-numbers tab: static methods returning lists of lines. Name to confirm against the mod. */
    static final String TAB = "com.tensurarebalanced.client.SkillNumbersTab";

    private static final Map<String, Method> METHODS = new HashMap<>();
    private static boolean failed;

    private RebalancedCompat() {}

    /** The numbers block for a skill, one line each ("Damage: 12"); empty when there is nothing to show. */
    public static List<String> numbersBlock(Player player, ResourceLocation skillId) {
        return lines("numbers", player, skillId);
    }

    /** The lines of TAB.name(Player[, ResourceLocation]) as plain text; empty when absent or failed. */
    static List<String> lines(String name, Player player, @Nullable ResourceLocation skillId) {
        if (failed || player == null) return List.of();
        try {
            Method m = METHODS.get(name);
            if (m == null) {
                Class<?> tab = Class.forName(TAB);
                m = skillId == null ? tab.getMethod(name, Player.class)
                        : tab.getMethod(name, Player.class, ResourceLocation.class);
                METHODS.put(name, m);
            }
            Object result = skillId == null ? m.invoke(null, player) : m.invoke(null, player, skillId);
            if (!(result instanceof Collection<?> items)) return List.of();
            List<String> out = new ArrayList<>(items.size());
            for (Object o : items) out.add(o instanceof Component c ? c.getString() : String.valueOf(o));
            return List.copyOf(out);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            failed = true;
            TensuraInterface.LOG.warn("Tensura Rebalanced: skill numbers unavailable ({}.{}); not shown this session",
                    TAB, name, e);
            return List.of();
        }
    }
}
