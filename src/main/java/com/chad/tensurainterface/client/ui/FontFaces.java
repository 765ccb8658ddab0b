/*
 * Caches one Font per face id, built on the font sets of the current source Font. In each cached
 * Font, requests for the default font resolve to that face, TextStyles.MINI resolves to the sans_8
 * font, and other ids pass through unchanged. Passing a different source Font instance empties the
 * cache, so faces are rebuilt against the new font sets.
 */
package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.mixin.client.FontAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

public final class FontFaces {
    private static final ResourceLocation DEFAULT = ResourceLocation.withDefaultNamespace("default");
    private static final ResourceLocation MINI_SANS =
            ResourceLocation.fromNamespaceAndPath("tensura_interface", "sans_8");
    private static Font source;
    private static final Map<ResourceLocation, Font> FACES = new HashMap<>();

    private FontFaces() {
    }

    public static Font body(final Font source, final ResourceLocation face) {
        if (FontFaces.source != source) {
            FontFaces.source = source;
            FACES.clear();
        }
        // The lambda parameter fallback is the face key itself, which default-font lookups are
        // redirected to.
        return FACES.computeIfAbsent(face, fallback -> {
            final Function<ResourceLocation, FontSet> fontSets = ((FontAccessor) source).tempest$fontSets();
            return new Font(fontLocation -> fontSets.apply(fontLocation.equals(DEFAULT) ? fallback
                    : fontLocation.equals(TextStyles.MINI) ? MINI_SANS : fontLocation), false);
        });
    }
}
