// Stand-in for Minecraft's GameRenderer: draws one frame of the stand-in client (no world, then the HUD, then the
// screen) into the current image.
package net.minecraft.client.renderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class GameRenderer {
    private static ShaderInstance positionTexShader;
    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker, int mouseX, int mouseY) {
        renderLevel(deltaTracker);
        if (minecraft.level != null && !minecraft.options.hideGui) minecraft.gui.render(guiGraphics, deltaTracker);
        guiGraphics.flush();
        if (minecraft.screen != null) minecraft.screen.render(guiGraphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        guiGraphics.flush();
    }

    // No GPU shaders are loaded by the stand-in: none until one is set.
    public static ShaderInstance getPositionTexShader() { return positionTexShader; }

    // No world is drawn by the stand-in.
    public void renderLevel(DeltaTracker deltaTracker) {}
}
