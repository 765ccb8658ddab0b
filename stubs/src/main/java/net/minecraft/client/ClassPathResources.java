// Stand-in for Minecraft's client resource manager: the resources are assets/<namespace>/<path> on the class path.
package net.minecraft.client;

import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClassPathResources implements ResourceManager {
    static URL find(ResourceLocation id) {
        return ClassPathResources.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
    }

    // The resource's bytes, or null when no such resource exists.
    public static InputStream open(ResourceLocation id) {
        try {
            URL url = find(id);
            return url == null ? null : url.openStream();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = find(id);
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    }
}
