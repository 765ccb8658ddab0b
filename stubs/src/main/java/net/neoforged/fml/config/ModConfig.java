// Stand-in for FML's ModConfig: one registered config file. load() reads
// <config dir>/<file name> with night-config when it exists (else writes it with the defaults) and
// hands it to the spec; the loaded config's save() writes the file back.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.annotation.Nullable;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    @Nullable
    private IConfigSpec.ILoadedConfig loaded;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    @Nullable
    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loaded;
    }

    /** Reads the file under FMLPaths.CONFIGDIR, or writes it with the defaults when it is absent. */
    public void load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve(fileName);
        CommentedFileConfig file = CommentedFileConfig.builder(path).preserveInsertionOrder().sync().build();
        boolean exists = Files.isRegularFile(path);
        if (exists) file.load();
        loaded = new IConfigSpec.ILoadedConfig() {
            public CommentedConfig config() {
                return file;
            }

            public void save() {
                try {
                    Files.createDirectories(path.toAbsolutePath().getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                file.save();
            }
        };
        spec.acceptConfig(loaded);
        if (!exists) loaded.save();
    }

    public enum Type {
        COMMON, CLIENT
    }
}
