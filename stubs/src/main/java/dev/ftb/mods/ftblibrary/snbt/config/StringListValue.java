// Stand-in for FTB Library's snbt config StringListValue.
package dev.ftb.mods.ftblibrary.snbt.config;

import java.util.List;

public class StringListValue extends BaseValue<List<String>> {
    public StringListValue(String key, List<String> defaultValue) {
        super(key, defaultValue);
    }
}
