// Stand-in for FTB Library's ConfigManager: saving a config records the values it holds at that
// moment, by config name, and writes them to config/<name>.snbt in the game dir; a value added to
// a config takes the one that file holds, if any.
package dev.ftb.mods.ftblibrary.config.manager;

import dev.ftb.mods.ftblibrary.snbt.config.BaseValue;
import dev.ftb.mods.ftblibrary.snbt.config.BooleanValue;
import dev.ftb.mods.ftblibrary.snbt.config.DoubleValue;
import dev.ftb.mods.ftblibrary.snbt.config.IntValue;
import dev.ftb.mods.ftblibrary.snbt.config.StringListValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.FMLPaths;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final Map<String, List<BaseValue<?>>> configs = new LinkedHashMap<>();
    // Each config's file as read on its first value: key -> SNBT text of the value.
    private final Map<String, Map<String, String>> files = new HashMap<>();
    // The saved text of each config, one "key=value" a line.
    public final Map<String, String> saved = new LinkedHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public <T extends BaseValue<?>> T add(String config, T value) {
        configs.computeIfAbsent(config, k -> new ArrayList<>()).add(value);
        String text = files.computeIfAbsent(config, ConfigManager::read).get(value.key);
        try {
            if (text != null) load(value, text);
        } catch (IllegalArgumentException e) {
            System.out.println(config + ": unreadable " + value.key + " (" + text + "), default kept");
        }
        return value;
    }

    public void save(String config) {
        StringBuilder out = new StringBuilder(), snbt = new StringBuilder("{\n");
        for (BaseValue<?> v : configs.getOrDefault(config, List.of())) {
            out.append(v).append('\n');
            snbt.append('\t').append(v.key).append(": ").append(snbt(v.get())).append('\n');
        }
        saved.put(config, out.toString());
        Path file = file(config);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, snbt.append("}\n"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path file(String config) {
        return FMLPaths.CONFIGDIR.get().resolve(config + ".snbt");
    }

    // The "key: value" lines of the config's file; none when it is missing.
    private static Map<String, String> read(String config) {
        Map<String, String> values = new HashMap<>();
        try {
            // Each line is split at its first colon with no SNBT parsing, unlike FTB Library,
            // which reads the whole file as SNBT, so nested groups and comments are not understood
            // here.
            if (Files.isRegularFile(file(config))) for (String line : Files.readAllLines(file(config))) {
                int colon = line.indexOf(':');
                if (colon > 0) values.put(line.substring(0, colon).strip(), line.substring(colon + 1).strip());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }

    private static String snbt(Object value) {
        if (value instanceof Double d) return d + "d";
        if (value instanceof Enum<?> e) return quote(e.name().toLowerCase(Locale.ROOT));
        if (value instanceof List<?> list) return "[" + String.join(", ", list.stream().map(s -> quote(String.valueOf(s))).toList())
                + "]";
        return String.valueOf(value);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void load(BaseValue<?> value, String text) {
        if (value instanceof BooleanValue b) b.set(Boolean.parseBoolean(text));
        else if (value instanceof IntValue i) i.set(Integer.parseInt(text));
        else if (value instanceof DoubleValue d) d.set(Double.parseDouble(text.replaceAll("[dD]$", "")));
        else if (value instanceof StringListValue l) {
            List<String> items = new ArrayList<>();
            for (Matcher m = STRING.matcher(text); m.find(); ) items.add(m.group(1).replaceAll("\\\\(.)", "$1"));
            l.set(items);
        } else if (value.defaultValue instanceof Enum<?> e) {
            String name = text.replace("\"", "").toUpperCase(Locale.ROOT);
            ((BaseValue) value).set(Enum.valueOf(e.getDeclaringClass(), name));
        }
    }
}
