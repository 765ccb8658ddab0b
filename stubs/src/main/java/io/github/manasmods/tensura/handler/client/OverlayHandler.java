// Stand-in for Tensura's OverlayHandler: Tensura's HUD layer, drawing its elements 0-10 as plain boxes through
// renderElement (mixin target of MixinOverlayHandlerAnalysis/Hide), with the fields those mixins read.
package io.github.manasmods.tensura.handler.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.tensura.client.screen.widgets.OverlayElement;
import io.github.manasmods.tensura.config.client.HudConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

public class OverlayHandler {
    private static final OverlayElement ELEMENT = new OverlayElement();
    private static PoseStack poseStack;
    private static HudConfig.Analysis analysisCfg = new HudConfig.Analysis();
    private static int screenWidth, screenHeight;
    private static GuiGraphics graphics;

    /** The layer: every element in id order, each frame. */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        graphics = g;
        poseStack = g.pose();
        screenWidth = g.guiWidth();
        screenHeight = g.guiHeight();
        for (int id = 0; id <= 10; id++) renderElement(ELEMENT, id, delta.getGameTimeDeltaPartialTick(false));
    }

    // Element 3, the Analysis panel, sits at its default right of centre; the others stack down the left edge.
    private static void renderElement(OverlayElement element, int id, float partialTick) {
        int x = id == 3 ? screenWidth - 95 : 4, y = id == 3 ? screenHeight / 2 - 78 : 4 + id * 10;
        graphics.fill(x, y, x + (id == 3 ? 90 : 40), y + (id == 3 ? 40 : 8), 0xC0305080 + id * 0x000800);
    }
}
