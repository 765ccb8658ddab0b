// Stand-in for FTB Library's ConfigManager: saving a config records the values it holds at that
// moment, by config name.
package dev.ftb.mods.ftblibrary.config.manager;

import dev.ftb.mods.ftblibrary.snbt.config.BaseValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, List<BaseValue<?>>> configs = new LinkedHashMap<>();
    // The saved text of each config, one "key=value" a line.
    public final Map<String, String> saved = new LinkedHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public <T extends BaseValue<?>> T add(String config, T value) {
        configs.computeIfAbsent(config, k -> new ArrayList<>()).add(value);
        return value;
    }

    public void save(String config) {
        StringBuilder out = new StringBuilder();
        for (BaseValue<?> v : configs.getOrDefault(config, List.of())) out.append(v).append('\n');
        saved.put(config, out.toString());
    }
}
