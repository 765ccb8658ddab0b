// Stand-in for FML's ModConfigs: every registered config by file name.
package net.neoforged.fml.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds registered configs by file name; a repeated name throws.
 */
public class ModConfigs {
    private static final Map<String, ModConfig> FILES = new LinkedHashMap<>();

    private ModConfigs() {}

    public static Map<String, ModConfig> getFileMap() {
        return Collections.unmodifiableMap(FILES);
    }

    public static void register(ModConfig config) {
        if (FILES.putIfAbsent(config.getFileName(), config) != null)
            throw new IllegalStateException("Config file " + config.getFileName() + " registered twice");
    }
}
