// Stand-in for Minecraft's SessionSearchTrees: a connection's search trees, each under its Key, built after the
// session starts (the game builds them on a worker; here the client tick finishes them).
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.world.item.ItemStack;

public class SessionSearchTrees {
    private final Map<Key, CompletableFuture<SearchTree<ItemStack>>> trees = new HashMap<>();
    private final Map<Key, Supplier<SearchTree<ItemStack>>> builders = new HashMap<>();

    public static class Key {}

    /** The tree under the key, pending until finished; the builder makes it from the items of the time. */
    public CompletableFuture<SearchTree<ItemStack>> tree(Key key, Supplier<List<ItemStack>> items, boolean tags) {
        builders.putIfAbsent(key, () -> {
            List<ItemStack> entries = List.copyOf(items.get());
            // Stand-in items carry no tags: a tag search finds none of them.
            return tags ? query -> List.of()
                    : query -> entries.stream().filter(s -> s.getHoverName().getString().toLowerCase().contains(query)).toList();
        });
        return trees.computeIfAbsent(key, k -> new CompletableFuture<>());
    }

    /** Builds the trees asked for so far. */
    public void finish() {
        trees.forEach((key, tree) -> {
            if (!tree.isDone()) tree.complete(builders.get(key).get());
        });
    }
}
