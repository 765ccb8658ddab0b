// Stand-in for NeoForge's CreativeModeTabSearchRegistry: one name and one tag search key per
// creative tab, and the search trees the game builds for them (pending until it completes them).
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.multiplayer.SessionSearchTrees;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeTabSearchRegistry {
    private static final Map<CreativeModeTab, SessionSearchTrees.Key> NAME_KEYS = new HashMap<>();
    private static final Map<CreativeModeTab, SessionSearchTrees.Key> TAG_KEYS = new HashMap<>();
    private static final Map<SessionSearchTrees.Key, CompletableFuture<SearchTree<ItemStack>>> TREES = new HashMap<>();

    private CreativeModeTabSearchRegistry() {}

    public static SessionSearchTrees.Key getNameSearchKey(CreativeModeTab tab) {
        return NAME_KEYS.computeIfAbsent(tab, t -> new SessionSearchTrees.Key());
    }

    public static SessionSearchTrees.Key getTagSearchKey(CreativeModeTab tab) {
        return TAG_KEYS.computeIfAbsent(tab, t -> new SessionSearchTrees.Key());
    }

    public static CompletableFuture<SearchTree<ItemStack>> getNameSearchTree(SessionSearchTrees.Key key) {
        return TREES.computeIfAbsent(key, k -> new CompletableFuture<>());
    }

    public static CompletableFuture<SearchTree<ItemStack>> getTagSearchTree(SessionSearchTrees.Key key) {
        return TREES.computeIfAbsent(key, k -> new CompletableFuture<>());
    }

    /** The game's worker finishes the trees asked for so far (the host calls this each tick). The stand-in creative
     *  screen filters its tab itself, so a tree only marks that the search is ready. */
    public static void finishBuilding() {
        TREES.values().forEach(tree -> tree.complete(query -> List.of()));
    }
}
