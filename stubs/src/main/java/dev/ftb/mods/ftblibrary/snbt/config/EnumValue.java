// Stand-in for FTB Library's snbt config EnumValue.
package dev.ftb.mods.ftblibrary.snbt.config;

public class EnumValue<T> extends BaseValue<T> {
    public EnumValue(String key, T defaultValue) {
        super(key, defaultValue);
    }
}
