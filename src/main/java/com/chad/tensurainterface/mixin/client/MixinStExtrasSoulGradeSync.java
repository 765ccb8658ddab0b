/*
 * Copies soul-grade thresholds from STExtras' player storage into SoulGradeSync each time
 * acceptSoulGradeLevelSync runs, before that method's own body.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.compat.stextras.SoulGradeSync;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Cache STExtras' synced soul-grade thresholds. */
@Pseudo
@Mixin(targets = "org.crypticdev.stextras.storage.STExtarsStorage$Player", remap = false)
public abstract class MixinStExtrasSoulGradeSync {

    @Inject(method = "acceptSoulGradeLevelSync(Ljava/util/List;)V", at = @At("HEAD"), require = 0, remap = false)
    private static void tensura_interface$captureThresholds(List<Integer> thresholds, CallbackInfo ci) {
        // Runs at HEAD without cancelling, so STExtras still handles the same list; the list is
        // handed over as received.
        SoulGradeSync.accept(thresholds);
    }
}
