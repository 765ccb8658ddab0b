// Stand-in for Minecraft's FontSet: a named set of glyph providers, the game's own default font or one loaded from a
// font definition (font/<name>.json). The stand-in draws no glyph shapes, only a box a glyph, and the faces the
// definitions stand for don't ship here, so the box tells the font set: 5x7 for the game's default font, 4x7 for a set
// loaded from a definition, with a foot under it when its name says serif.
package net.minecraft.client.gui.font;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class FontSet {
    private final ResourceLocation name;
    private final List<String> providers;

    public FontSet(ResourceLocation name) { this(name, List.of()); }

    // providers: each provider of the definition as "type id" (e.g. "reference minecraft:default").
    public FontSet(ResourceLocation name, List<String> providers) {
        this.name = name;
        this.providers = List.copyOf(providers);
    }

    public ResourceLocation name() { return name; }

    public boolean defined() { return !providers.isEmpty(); }

    public boolean serif() { return defined() && name.getPath().contains("serif"); }
}
