// Stand-in for Minecraft's Pack: a resource pack with its metadata checked, its selection rules and its files.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.selectionConfig = selectionConfig;
    }

    // Null when pack.mcmeta is missing or has no "pack" object.
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
            PackSelectionConfig selectionConfig) {
        IoSupplier<InputStream> meta = resources.openPrimary(location).getRootResource("pack.mcmeta");
        if (meta == null) return null;
        try (Reader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
            // Only checks that "pack" is an object; Minecraft's also reads the description and
            // pack format and works out compatibility.
            if (!JsonParser.parseReader(reader).getAsJsonObject().get("pack").isJsonObject()) return null;
        } catch (Exception e) {
            return null;
        }
        return new Pack(location, resources, selectionConfig);
    }

    public String getId() {
        return location.id();
    }

    public PackLocationInfo location() {
        return location;
    }

    public PackSelectionConfig selectionConfig() {
        return selectionConfig;
    }

    /**
     * Opens the primary resources only; Minecraft's Pack also layers its overlay directories.
     */
    public PackResources open() {
        return resources.openPrimary(location);
    }

    public enum Position {
        TOP, BOTTOM
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }
}
