package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.rebirth.RebirthWorldSkip;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips rendering the level while RebirthWorldSkip asks for it.
 * require = 1 so a missed target fails loudly instead of silently disabling
 * the feature.
 */
@Mixin(value = GameRenderer.class, remap = false, priority = 500)
public abstract class MixinGameRendererSkipWorld {

    @Inject(method = "renderLevel(Lnet/minecraft/client/DeltaTracker;)V", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void tensura_interface$skipWorldBehindRebirth(DeltaTracker deltaTracker, CallbackInfo info) {
        boolean skip;
        // LinkageError is caught too, so a class that fails to load cannot stop level rendering.
        try {
            skip = RebirthWorldSkip.skip();
        } catch (RuntimeException | LinkageError ignored) {
            skip = false; // on failure, render the world as usual
        }
        // Only an explicit true from RebirthWorldSkip skips the level.
        if (skip) {
            info.cancel();
        }
    }
}
