package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The page background for themed screens. Every background entry point a
 * screen may route through is replaced by the frontend background, and the
 * panorama and blur are skipped, while the screen is themed.
 */
@Mixin(value = Screen.class, remap = false)
public abstract class MixinFrontendScreen {

    /**
     * Only themed screens are affected. Other screens keep the whole vanilla background path.
     */
    @Inject(method = "renderBackground(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageBackground(GuiGraphics graphics, int mouseX, int mouseY,
                                                  float partialTick, CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        if (!FrontendTheme.themed(screen)) {
            return;
        }
        FrontendTheme.background(graphics, screen);
        ci.cancel();
    }

    /**
     * Screens may paint their background through these methods directly
     * rather than through renderBackground; both are replaced under the same
     * check.
     */
    @Inject(method = {"renderMenuBackground(Lnet/minecraft/client/gui/GuiGraphics;)V",
                      "renderTransparentBackground(Lnet/minecraft/client/gui/GuiGraphics;)V"},
            at = @At("HEAD"), cancellable = true)
    private void tensura_interface$directPageBackground(GuiGraphics graphics, CallbackInfo ci) {
        // A screen that calls either method directly would otherwise still get the vanilla
        // background. One handler covers both methods.
        Screen screen = (Screen) (Object) this;
        if (FrontendTheme.themed(screen)) {
            FrontendTheme.background(graphics, screen);
            ci.cancel();
        }
    }

    /**
     * Each injection is checked on its own, so the panorama is skipped whichever path reaches it.
     */
    @Inject(method = "renderPanorama(Lnet/minecraft/client/gui/GuiGraphics;F)V",
            at = @At("HEAD"), cancellable = true)
    private void tensura_interface$skipMenuPanorama(GuiGraphics graphics, float partialTick, CallbackInfo ci) {
        if (FrontendTheme.themed((Screen) (Object) this)) {
            ci.cancel(); // no panorama behind a themed page
        }
    }

    /**
     * Blur is cancelled under the same check, whether or not renderBackground was the caller.
     */
    @Inject(method = "renderBlurredBackground(F)V", at = @At("HEAD"), cancellable = true)
    private void tensura_interface$keepPagesSharp(float partialTick, CallbackInfo ci) {
        if (FrontendTheme.themed((Screen) (Object) this)) {
            ci.cancel(); // themed pages are not blurred
        }
    }
}
