/*
 * Makes ReincarnationScreen.getSelectedRace return null at its start whenever it is called off the
 * render thread; on the render thread the original method runs.
 */
package com.chad.tensurainterface.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.client.screen.ReincarnationScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Off the render thread, getSelectedRace returns null so no race preview is built there. */
@Mixin(value = ReincarnationScreen.class, remap = false)
public abstract class MixinReincarnationScreenPreviewThread {

    @Inject(method = "getSelectedRace()Lio/github/manasmods/manascore/race/api/ManasRace;", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void tensura_interface$noServerThreadPreview(CallbackInfoReturnable<ManasRace> cir) {
        // The check uses the calling thread, so one screen can give a race to render code and null
        // to any other thread.
        if (!RenderSystem.isOnRenderThread()) {
            cir.setReturnValue(null);
        }
    }
}
