package com.chad.tensurainterface.client.rebirth.tree;

import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The evolution graph from one race: every race reachable through the race
 * data's next evolutions, placed in columns by steps from the root. A race met
 * twice keeps its first place; the second way there is kept as a link.
 */
public final class EvolutionTree {
    /** Steps followed from the root, and the most races placed. */
    private static final int MAX_DEPTH = 8;
    private static final int MAX_NODES = 256;

    /** One placed race: column {@code depth}, row {@code row} in it, reached from {@code parent} (-1 at the root). */
    public record Node(String id, ManasRace race, int depth, int row, int parent) {
    }

    private final List<Node> nodes = new ArrayList<>();
    /** Every step as {from, to} node indices, links to already placed races included. */
    private final List<int[]> edges = new ArrayList<>();
    private final Map<String, Integer> index = new HashMap<>();
    private final int[] rows = new int[MAX_DEPTH + 1];
    /** True when the root is the player's own race, so its steps are the player's. */
    private final boolean own;

    private EvolutionTree(boolean own) {
        this.own = own;
    }

    /**
     * Opens the tree screen focused on the given race (a path id from the codex); with null, on the
     * tracked path or the current race. Leaving it returns to the codex's Evolution tab.
     */
    public static void openFromCodex(@Nullable String focusRaceId) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        mc.setScreen(new EvolutionTreeScreen(focusRaceId, () -> new UnifiedMenuScreen(player, MenuTab.EVOLUTION)));
    }

    /** The races the given one evolves into; empty when the race data cannot say. */
    public static List<ManasRace> next(ManasRace race, Player player) {
        try {
            return next(race.createDefaultInstance(), player);
        } catch (RuntimeException | LinkageError e) {
            return List.of();
        }
    }

    private static List<ManasRace> next(ManasRaceInstance instance, Player player) {
        try {
            List<ManasRace> out = instance.getNextEvolutions(player);
            return out == null ? List.of() : out;
        } catch (RuntimeException | LinkageError e) {
            return List.of();
        }
    }

    /**
     * The tree from the player's race; without one, from the race {@code fallbackRoot} names
     * (no tree when that is unknown too).
     */
    static EvolutionTree build(Player player, @Nullable String fallbackRoot) {
        Optional<ManasRaceInstance> own = RaceAPI.getRaceFrom(player).getRace();
        ManasRace root = own.map(ManasRaceInstance::getRace).orElse(null);
        if (root == null && fallbackRoot != null) root = TreeReqs.race(fallbackRoot);
        EvolutionTree tree = new EvolutionTree(root != null && own.isPresent());
        if (root == null || root.getRegistryName() == null) return tree;
        tree.place(root, 0, -1);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(0);
        while (!queue.isEmpty()) {
            int from = queue.poll();
            Node n = tree.nodes.get(from);
            if (n.depth() >= MAX_DEPTH) continue;
            // The root's steps come from the player's own instance, the rest from default instances.
            List<ManasRace> next = from == 0 && own.isPresent() ? next(own.get(), player) : next(n.race(), player);
            for (ManasRace r : next) {
                if (r == null || r.getRegistryName() == null) continue;
                Integer seen = tree.index.get(r.getRegistryName().toString());
                if (seen != null) {
                    if (seen != from) tree.edges.add(new int[]{from, seen});
                    continue;
                }
                if (tree.nodes.size() >= MAX_NODES) break;
                int to = tree.place(r, n.depth() + 1, from);
                tree.edges.add(new int[]{from, to});
                queue.add(to);
            }
        }
        return tree;
    }

    private int place(ManasRace race, int depth, int parent) {
        int i = nodes.size();
        String id = race.getRegistryName().toString();
        nodes.add(new Node(id, race, depth, rows[depth]++, parent));
        index.put(id, i);
        return i;
    }

    public List<Node> nodes() {
        return nodes;
    }

    public List<int[]> edges() {
        return edges;
    }

    /** Node index of the race, or -1 when it is not in the tree. */
    public int indexOf(@Nullable String id) {
        Integer i = id == null ? null : index.get(id);
        return i == null ? -1 : i;
    }

    /** Races placed in the column. */
    public int rows(int depth) {
        return rows[depth];
    }

    public boolean own() {
        return own;
    }
}
