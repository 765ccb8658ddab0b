// Stand-in for Minecraft's ResourceManager: the resources of every active pack; the host supplies the lookup.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    // Every resource under assets/<namespace>/<path>/ whose id passes the filter, by id.
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
