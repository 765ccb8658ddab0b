// Stand-in for Minecraft's client resource manager: the packs registered at start-up, searched first in their
// order, then assets/<namespace>/<path> on the class path.
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClassPathResources implements ResourceManager {
    private final List<PackResources> packs = new ArrayList<>();

    // The active packs above the class path, top first; the host adds the start-up packs, a reorder edits it.
    public List<PackResources> packs() {
        return packs;
    }

    static URL find(ResourceLocation id) {
        return ClassPathResources.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
    }

    // The resource's bytes (from the pack that wins it), or null when no such resource exists.
    public static InputStream open(ResourceLocation id) {
        try {
            Optional<Resource> r = Minecraft.getInstance().getResourceManager().getResource(id);
            return r.isEmpty() ? null : r.get().open();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        for (PackResources pack : packs) {
            IoSupplier<InputStream> in = pack.getResource(PackType.CLIENT_RESOURCES, id);
            if (in != null) return Optional.of(new Resource(pack.packId(), in));
        }
        URL url = find(id);
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    }

    /** A class path URL as a path: a file, or an entry of a jar, whose file system is opened on first use. */
    public static Path path(URL url) throws IOException, URISyntaxException {
        URI uri = url.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // already open
            }
        }
        return Path.of(uri);
    }

    // The packs' and the class path's assets/<namespace>/<path>/ files, each as getResource finds it (the top pack's).
    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        try {
            List<Path> roots = new ArrayList<>();
            for (PackResources pack : packs) if (pack instanceof PathPackResources p) roots.add(p.root().resolve("assets"));
            for (URL url : Collections.list(ClassPathResources.class.getClassLoader().getResources("assets"))) roots.add(path(url));
            for (Path assets : roots) {
                if (!Files.isDirectory(assets)) continue;
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : namespaces.toList()) {
                        if (!Files.isDirectory(ns.resolve(path))) continue;
                        try (Stream<Path> files = Files.walk(ns.resolve(path))) {
                            for (Path f : files.filter(Files::isRegularFile).toList()) {
                                String name = ns.getFileName().toString().replace("/", "");
                                String file = ns.relativize(f).toString().replace('\\', '/');
                                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(name, file);
                                if (filter.test(id)) getResource(id).ifPresent(r -> found.putIfAbsent(id, r));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new UncheckedIOException(new IOException(e));
        }
        return found;
    }
}
