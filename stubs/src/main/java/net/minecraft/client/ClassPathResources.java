// Stand-in for Minecraft's client resource manager: the packs registered at start-up, searched first in their
// order, then assets/<namespace>/<path> on the class path.
package net.minecraft.client;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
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
}
