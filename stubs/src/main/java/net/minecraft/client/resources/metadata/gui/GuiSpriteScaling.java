// Stand-in for Minecraft's GuiSpriteScaling: how a GUI sprite fills a larger area (from its .mcmeta "gui.scaling").
package net.minecraft.client.resources.metadata.gui;

public interface GuiSpriteScaling {
    GuiSpriteScaling DEFAULT = new Stretch();

    record Stretch() implements GuiSpriteScaling {}

    record Tile(int width, int height) implements GuiSpriteScaling {}

    record NineSlice(int width, int height, Border border) implements GuiSpriteScaling {
        public record Border(int left, int top, int right, int bottom) {}
    }
}
