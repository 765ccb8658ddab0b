/*
 * Swaps the integer constant 50 in the charge bar renderer's GUI event handler for the result of
 * HudEvents.raisedTextOffset, given the original value and 34.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.HudEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lifts the text drawn by the tennogamenolife charge bar renderer.
 * {@code @Pseudo}: the mod is optional.
 */
@Pseudo
@Mixin(targets = "com.github.b4ndithelps.tennogamenolife.client.render.ChargeBarRenderer", remap = false)
public abstract class MixinTennoChargeText {

    @ModifyConstant(
            method = "onRenderGui(Lnet/neoforged/neoforge/client/event/RenderGuiLayerEvent$Post;)V",
            constant = @Constant(intValue = 50),
            require = 0,
            remap = false
    )
    private static int tensura_interface$raiseChargeText(int y) {
        // Every 50 literal in onRenderGui is replaced, not just the text's y; require = 0 skips
        // the change if the method or constant is absent.
        return HudEvents.raisedTextOffset(y, 34);
    }
}
