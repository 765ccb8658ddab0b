// Stand-in for FTB Library's snbt config BooleanValue.
package dev.ftb.mods.ftblibrary.snbt.config;

public class BooleanValue extends BaseValue<Boolean> {
    public BooleanValue(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }
}
