package com.chad.tensurainterface.client.ui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/**
 * Global memo of measured and cut label text per font, so layouts that stamp the same labels
 * every frame measure them once. Cleared whenever a screen rebuilds its views.
 */
public final class TextCache {
    private static final int LIMIT = 4096;
    private static final Map<Key, Object> CACHE = new HashMap<>();
    /** The font choice and GUI scale the entries were measured under; either change clears them. */
    private static UiFonts.Choice choice;
    private static long scale;

    private record Key(Font font, String text, int maxWidth, boolean fit) {
    }

    private TextCache() {
    }

    /** The text's width in this font. */
    static int width(Font font, String text) {
        return (Integer) CACHE.computeIfAbsent(key(font, text, -1, false), k -> font.width(text));
    }

    /** The text cut to maxWidth with a trailing ellipsis, or whole when it fits. */
    static String fit(Font font, String text, int maxWidth) {
        return (String) CACHE.computeIfAbsent(key(font, text, maxWidth, true), k -> {
            if (font.width(text) <= maxWidth) return text;
            return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("\u2026"))) + "\u2026";
        });
    }

    private static Key key(Font font, String text, int maxWidth, boolean fit) {
        // The game font resolves through the chosen face and its per-scale variant, so its widths
        // change with either. A full cache starts over rather than growing without bound.
        UiFonts.Choice c = UiFonts.choice();
        long s = Math.round(Minecraft.getInstance().getWindow().getGuiScale());
        if (c != choice || s != scale || CACHE.size() >= LIMIT) {
            CACHE.clear();
            choice = c;
            scale = s;
        }
        return new Key(font, text, maxWidth, fit);
    }

    public static void invalidateAll() {
        CACHE.clear();
    }
}
