// Stand-in for Minecraft's ChatFormatting: the formats Tempest Interface names, with their codes and colours.
package net.minecraft;

import java.util.regex.Pattern;

public enum ChatFormatting {
    DARK_GRAY('8', 0x555555), GRAY('7', 0xAAAAAA), RED('c', 0xFF5555), WHITE('f', 0xFFFFFF), BOLD('l', null);

    private static final Pattern CODES = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");
    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    // Removes every section-sign code; null stays null.
    public static String stripFormatting(String text) {
        return text == null ? null : CODES.matcher(text).replaceAll("");
    }
}
