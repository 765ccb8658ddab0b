// Stand-in for Minecraft's IoSupplier: opens a stream on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;

    static IoSupplier<java.io.InputStream> create(Path path) {
        return () -> Files.newInputStream(path);
    }
}
