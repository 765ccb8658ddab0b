// Stand-in for Minecraft's GameRenderer: draws one frame of the stand-in client (the world as a flat colour, then the
// HUD, then the screen, then ScreenEvent.Render.Post) into the current image.
package net.minecraft.client.renderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private static ShaderInstance positionTexShader;
    private final Minecraft minecraft;
    private GuiGraphics frame;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker, int mouseX, int mouseY) {
        frame = guiGraphics;
        if (minecraft.level != null) renderLevel(deltaTracker);
        if (minecraft.level != null && !minecraft.options.hideGui) minecraft.gui.render(guiGraphics, deltaTracker);
        guiGraphics.flush();
        Screen screen = minecraft.screen;
        if (screen != null) {
            float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
            screen.renderWithTooltip(guiGraphics, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, guiGraphics, mouseX, mouseY, partialTick));
        }
        guiGraphics.flush();
    }

    // No GPU shaders are loaded by the stand-in: none until one is set.
    public static ShaderInstance getPositionTexShader() { return positionTexShader; }

    // The world is a flat sky colour.
    public void renderLevel(DeltaTracker deltaTracker) {
        frame.fill(0, 0, frame.guiWidth(), frame.guiHeight(), 0xFF6D8AA8);
    }
}
