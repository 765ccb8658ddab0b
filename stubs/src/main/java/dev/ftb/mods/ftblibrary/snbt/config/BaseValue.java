// Stand-in for FTB Library's snbt config BaseValue: a named config value with its default.
package dev.ftb.mods.ftblibrary.snbt.config;

import java.util.function.Supplier;

public abstract class BaseValue<T> implements Supplier<T> {
    public final String key;
    public final T defaultValue;
    private T value;

    protected BaseValue(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
