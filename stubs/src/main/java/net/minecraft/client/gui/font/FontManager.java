// Stand-in for Minecraft's FontManager: the loaded font sets by id.
package net.minecraft.client.gui.font;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;

public class FontManager {
    private final Map<ResourceLocation, FontSet> fontSets = new HashMap<>();

    public Font createFont() { return new Font(this::getFontSetCached, false); }

    private FontSet getFontSetCached(ResourceLocation id) { return fontSets.computeIfAbsent(id, FontSet::new); }
}
