// Stand-in for Minecraft's PackResources: the files of one pack.
package net.minecraft.server.packs;

import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
    // A file at the pack root (e.g. pack.mcmeta), or null when absent.
    IoSupplier<InputStream> getRootResource(String... path);

    // <type dir>/<namespace>/<path>, or null when absent.
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    String packId();
}
