// Stand-in for FML's ModContainer: one loaded mod, its info, its own event bus, its configs and
// extension points. The host constructs one per present mod and adds it to ModList.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModContainer {
    private final IModInfo info;
    @Nullable
    private final IModFileInfo file;
    // The mod bus accepts only IModBusEvent listeners, as FML's does.
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final Map<Class<?>, IExtensionPoint> extensions = new HashMap<>();

    /** root: the directory the mod's resources are read from, or null when it has none here. */
    public ModContainer(String modId, String displayName, String version, @Nullable Path root) {
        ArtifactVersion v = new DefaultArtifactVersion(version);
        this.info = new IModInfo() {
            public String getModId() { return modId; }
            public String getDisplayName() { return displayName; }
            public ArtifactVersion getVersion() { return v; }
        };
        this.file = root == null ? null : () -> path -> root.resolve(String.join("/", path));
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    @Nullable
    public IModFileInfo getModFileInfo() {
        return file;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        ModConfigs.register(new ModConfig(type, spec, this, fileName));
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
