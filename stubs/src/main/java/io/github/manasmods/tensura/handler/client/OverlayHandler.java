// Stand-in for Tensura's OverlayHandler: mixin target (MixinOverlayHandlerAnalysis/Hide); holds
// the fields and the renderElement method they name. The stand-in host draws no Tensura HUD.
package io.github.manasmods.tensura.handler.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.tensura.client.screen.widgets.OverlayElement;
import io.github.manasmods.tensura.config.client.HudConfig;

public class OverlayHandler {
    private static PoseStack poseStack;
    private static HudConfig.Analysis analysisCfg = new HudConfig.Analysis();
    private static int screenWidth, screenHeight;

    private static void renderElement(OverlayElement element, int id, float partialTick) {
    }
}
