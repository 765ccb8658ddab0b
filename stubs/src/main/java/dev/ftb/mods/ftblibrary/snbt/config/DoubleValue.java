// Stand-in for FTB Library's snbt config DoubleValue.
package dev.ftb.mods.ftblibrary.snbt.config;

public class DoubleValue extends NumberValue<Double> {
    public DoubleValue(String key, Double defaultValue) {
        super(key, defaultValue);
    }
}
