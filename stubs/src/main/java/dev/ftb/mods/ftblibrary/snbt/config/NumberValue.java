// Stand-in for FTB Library's snbt config NumberValue.
package dev.ftb.mods.ftblibrary.snbt.config;

public abstract class NumberValue<T extends Number> extends BaseValue<T> {
    protected NumberValue(String key, T defaultValue) {
        super(key, defaultValue);
    }
}
