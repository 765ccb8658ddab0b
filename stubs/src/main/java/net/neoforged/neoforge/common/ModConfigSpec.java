// Stand-in for NeoForge's ModConfigSpec: a config's sections and values with defaults, comments,
// translation keys and validation. Values read from the loaded night-config contents; set()
// writes into them and save() writes the file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import javax.annotation.Nullable;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String[]> sections; // path -> {comment, translation key}
    @Nullable
    private ILoadedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String[]> sections) {
        this.values = values;
        this.sections = sections;
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    @Override
    public void acceptConfig(@Nullable ILoadedConfig config) {
        loaded = config;
        if (config != null) {
            CommentedConfig c = config.config();
            sections.forEach((path, s) -> {
                if (s[0] != null) c.setComment(path, s[0]);
            });
            for (ConfigValue<?> v : values) {
                if (!v.valid(c.get(v.path))) v.reset(c);
                if (v.comment != null) c.setComment(v.path, v.comment);
            }
        }
        afterReload();
    }

    /** Drops the values read so far, so the next get() reads the contents again. */
    public void afterReload() {
        values.forEach(v -> v.cached = null);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** The translation key given to the section at path, or null. */
    @Nullable
    public String getSectionTranslation(List<String> path) {
        String[] s = sections.get(path);
        return s == null ? null : s[1];
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String[]> sections = new LinkedHashMap<>();
        private String comment;
        private String translation;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... lines) {
            return comment(String.join("\n", lines));
        }

        public Builder translation(String key) {
            this.translation = key;
            return this;
        }

        public Builder push(String name) {
            return push(List.of(name));
        }

        public Builder push(List<String> names) {
            path.addAll(names);
            sections.put(List.copyOf(path), new String[] {comment, translation});
            comment = translation = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Cannot pop " + count + " of " + path);
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values)
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Duplicate config value " + value.path);
            values.add(value);
            comment = translation = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return List.copyOf(p);
        }

        /**
         * This builder defines only booleans, enums, ints, doubles and lists. NeoForge's builder
         * can also define longs, strings and other values.
         */
        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment, translation));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue, comment, translation));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, comment, translation));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, comment, translation));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(name), defaultValue, comment, translation,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator),
                    o -> {
                        @SuppressWarnings("unchecked") List<? extends T> l = List.copyOf((List<? extends T>) o);
                        return l;
                    }));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), sections);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T def;
        @Nullable
        final String comment;
        @Nullable
        private final String translation;
        private final Predicate<Object> validator;
        private final Function<Object, T> reader;
        ModConfigSpec spec;
        T cached;

        ConfigValue(List<String> path, T def, String comment, String translation, Predicate<Object> validator,
                Function<Object, T> reader) {
            this.path = path;
            this.def = def;
            this.comment = comment;
            this.translation = translation;
            this.validator = validator;
            this.reader = reader;
        }

        boolean valid(Object raw) {
            return raw != null && validator.test(raw);
        }

        void reset(CommentedConfig c) {
            c.set(path, stored(def));
        }

        /** The form written into the night-config contents. */
        Object stored(T value) {
            return value;
        }

        private CommentedConfig contents() {
            if (spec == null || spec.loaded == null)
                throw new IllegalStateException("Cannot use config value " + path + " before the config is loaded");
            return spec.loaded.config();
        }

        @Override
        public T get() {
            if (cached == null) {
                Object raw = contents().get(path);
                cached = valid(raw) ? reader.apply(raw) : def;
            }
            return cached;
        }

        public T getDefault() {
            return def;
        }

        public void set(T value) {
            contents().set(path, stored(value));
            cached = null;
        }

        public void save() {
            contents();
            spec.loaded.save();
        }

        public List<String> getPath() {
            return path;
        }

        @Nullable
        public String getTranslationKey() {
            return translation;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment, String translation) {
            super(path, def, comment, translation, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String comment, String translation) {
            super(path, def, comment, translation,
                    o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max,
                    o -> ((Number) o).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max, String comment, String translation) {
            super(path, def, comment, translation,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue());
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T def, String comment, String translation) {
            super(path, def, comment, translation, o -> read(def.getDeclaringClass(), o) != null,
                    o -> read(def.getDeclaringClass(), o));
        }

        @Nullable
        private static <T extends Enum<T>> T read(Class<T> type, Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            for (T constant : type.getEnumConstants())
                if (constant.name().equalsIgnoreCase(String.valueOf(raw))) return constant;
            return null;
        }

        @Override
        Object stored(T value) {
            return value.name();
        }
    }
}
