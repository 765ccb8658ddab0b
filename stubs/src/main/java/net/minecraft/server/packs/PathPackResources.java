// Stand-in for Minecraft's PathPackResources: a pack read from a directory.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.location = location;
        this.root = root;
    }

    // The pack's folder, whose assets/ the resource manager lists.
    public Path root() {
        return root;
    }

    /**
     * Joins and resolves the segments as given, without the path check Minecraft runs first, so a
     * segment such as ".." is followed here instead of being refused.
     */
    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        return file(root.resolve(String.join("/", path)));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        return file(root.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath()));
    }

    private static IoSupplier<InputStream> file(Path path) {
        return Files.isRegularFile(path) ? IoSupplier.create(path) : null;
    }

    @Override
    public String packId() {
        return location.id();
    }

    public static class PathResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path content;

        public PathResourcesSupplier(Path content) {
            this.content = content;
        }

        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, content);
        }
    }
}
