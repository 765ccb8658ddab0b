// Stand-in for FTB Library's snbt config IntValue.
package dev.ftb.mods.ftblibrary.snbt.config;

public class IntValue extends NumberValue<Integer> {
    public IntValue(String key, Integer defaultValue) {
        super(key, defaultValue);
    }
}
