// Stand-in for NeoForge's CreativeModeTabSearchRegistry: one name and one tag search key per creative tab, and the
// search trees the connection builds for them (pending until the game completes them), each of every creative item,
// as the game's creative search trees are.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.SessionSearchTrees;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

public class CreativeModeTabSearchRegistry {
    private static final Map<CreativeModeTab, SessionSearchTrees.Key> NAME_KEYS = new HashMap<>();
    private static final Map<CreativeModeTab, SessionSearchTrees.Key> TAG_KEYS = new HashMap<>();
    // Trees asked for with no connection open.
    private static final SessionSearchTrees OFFLINE = new SessionSearchTrees();

    private CreativeModeTabSearchRegistry() {}

    public static SessionSearchTrees.Key getNameSearchKey(CreativeModeTab tab) {
        return NAME_KEYS.computeIfAbsent(tab, t -> new SessionSearchTrees.Key());
    }

    public static SessionSearchTrees.Key getTagSearchKey(CreativeModeTab tab) {
        return TAG_KEYS.computeIfAbsent(tab, t -> new SessionSearchTrees.Key());
    }

    public static CompletableFuture<SearchTree<ItemStack>> getNameSearchTree(SessionSearchTrees.Key key) {
        return trees().tree(key, () -> CreativeModeTabs.searchTab().getDisplayItems(), false);
    }

    public static CompletableFuture<SearchTree<ItemStack>> getTagSearchTree(SessionSearchTrees.Key key) {
        return trees().tree(key, () -> CreativeModeTabs.searchTab().getDisplayItems(), true);
    }

    private static SessionSearchTrees trees() {
        return Minecraft.getInstance().getConnection() != null ? Minecraft.getInstance().getConnection().searchTrees() : OFFLINE;
    }

    /** The game's worker finishes the trees asked for so far (the host calls this each tick). */
    public static void finishBuilding() {
        trees().finish();
    }
}
