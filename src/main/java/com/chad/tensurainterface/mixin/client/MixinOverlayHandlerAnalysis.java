/*
 * Wraps OverlayHandler.renderElement, reading the handler's static pose stack, analysis config and
 * screen size through shadow fields. For qualifying calls it pushes a pose, applies the
 * AnalysisMove transform and runs the original draw inside that pose.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.AnalysisMove;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.tensura.client.screen.widgets.OverlayElement;
import io.github.manasmods.tensura.config.client.HudConfig;
import io.github.manasmods.tensura.handler.client.OverlayHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Moves the Analysis HUD (element 3) when AnalysisMove applies to the current config: the draw is
 * wrapped in a translate to the computed anchor, the computed scale, and a translate back by the
 * element's origin. Otherwise the element renders unchanged.
 */
@Mixin(value = OverlayHandler.class, remap = false)
public abstract class MixinOverlayHandlerAnalysis {

    @Shadow(remap = false)
    private static PoseStack poseStack;

    @Shadow(remap = false)
    private static HudConfig.Analysis analysisCfg;

    @Shadow(remap = false)
    private static int screenWidth;

    @Shadow(remap = false)
    private static int screenHeight;

    @WrapMethod(
            method = "renderElement(Lio/github/manasmods/tensura/client/screen/widgets/OverlayElement;IF)V",
            require = 1,
            remap = false
    )
    private static void tensura_interface$moveAnalysis(OverlayElement element, int id, float partialTick, Operation<Void> original) {
        // Any other id, an unset pose stack or config, or a config that AnalysisMove rejects gets
        // the plain draw.
        if (id != 3 || poseStack == null || analysisCfg == null
                || !AnalysisMove.applies(analysisCfg.defaultRendering, analysisCfg.side, analysisCfg.scale)) {
            original.call(element, id, partialTick);
            return;
        }

        // Indices 0 and 1 are the anchor, 2 is the uniform scale, and 3 and 4 are the element
        // origin.
        float[] anchor = AnalysisMove.transform(screenWidth, screenHeight);
        poseStack.pushPose();
        try {
            poseStack.translate(anchor[0], anchor[1], 0.0F);
            poseStack.scale(anchor[2], anchor[2], 1.0F);
            // On points the three steps apply last first: with origin (10,20), scale 2 and anchor
            // (100,50), the point (11,20) becomes (1,0), then (2,0), then (102,50).
            poseStack.translate(-anchor[3], -anchor[4], 0.0F);
            original.call(element, id, partialTick);
        } finally {
            // Popping in finally keeps the shared stack balanced even if the draw throws.
            poseStack.popPose();
        }
    }
}
