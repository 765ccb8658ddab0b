// Stand-in for Minecraft's FontSet: a named set of glyph providers (the stand-in Font draws fixed-width boxes).
package net.minecraft.client.gui.font;

import net.minecraft.resources.ResourceLocation;

public class FontSet {
    private final ResourceLocation name;

    public FontSet(ResourceLocation name) { this.name = name; }

    public ResourceLocation name() { return name; }
}
