// Stand-in for FML's ModList: the mods present in this run, as the host's launch adds them.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;

import net.neoforged.neoforgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Called by the host for each present mod. */
    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    /** Called by the host when a mod is taken away again. */
    public void remove(String modId) {
        mods.remove(modId);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    @Nullable
    public IModFileInfo getModFileById(String modId) {
        ModContainer c = mods.get(modId);
        return c == null ? null : c.getModFileInfo();
    }

    public List<ModContainer> getMods() {
        return new ArrayList<>(mods.values());
    }
}
