// Stand-in for Minecraft's SearchTree: finds entries for a query.
package net.minecraft.client.searchtree;

import java.util.List;

public interface SearchTree<T> {
    List<T> search(String query);
}
