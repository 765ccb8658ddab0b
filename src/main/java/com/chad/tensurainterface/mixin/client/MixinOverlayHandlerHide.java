/*
 * Cancels Tensura's overlay element draw at its very start whenever HudGate reports that element
 * id as hidden; any other id renders as before.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.HudGate;

import io.github.manasmods.tensura.client.screen.widgets.OverlayElement;
import io.github.manasmods.tensura.handler.client.OverlayHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Suppress the Tensura OverlayHandler elements that HudGate marks as replaced. */
@Mixin(value = OverlayHandler.class, remap = false)
public abstract class MixinOverlayHandlerHide {

    @Inject(
            method = "renderElement(Lio/github/manasmods/tensura/client/screen/widgets/OverlayElement;IF)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private static void tensura_interface$hideReplacedElements(OverlayElement overlay, int id, float partialTick, CallbackInfo ci) {
        // The choice rests on the id alone; neither the overlay object nor the partial tick is
        // consulted, so an id is hidden on every frame while HudGate says so.
        if (HudGate.hideTensuraElement(id)) {
            ci.cancel();
        }
    }
}
