// Stand-in for Minecraft's PlayerFaceRenderer: draws the face square of a skin texture.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    public static void draw(GuiGraphics guiGraphics, ResourceLocation skin, int x, int y, int size) {
        guiGraphics.blit(skin, x, y, size, size, 8, 8, 8, 8, 64, 64);
    }
}
