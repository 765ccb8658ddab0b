// Stand-in for Minecraft's RepositorySource: hands its packs to the repository.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> sink);
}
