/*
 * Cancels NeoForge's scroll panel background while the theme is active and paints the frontend
 * panel over the panel's own bounds instead; with the theme off, the stock background draws as
 * before.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.frontend.MenuControls;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.gui.widget.ScrollPanel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * NeoForge's ScrollPanel background is replaced by the frontend panel while
 * the theme is active.
 */
@Mixin(value = ScrollPanel.class, remap = false)
public abstract class MixinFrontendScrollPanel {

    /**
     * These are shadows of the panel's final bounds. They are read at draw time so the frontend
     * panel covers the same area as the stock background.
     */
    @Shadow @Final protected int left;
    @Shadow @Final protected int top;
    @Shadow @Final protected int width;
    @Shadow @Final protected int height;

    @Inject(method = "drawBackground(Lnet/minecraft/client/gui/GuiGraphics;Lcom/mojang/blaze3d/vertex/Tesselator;F)V",
            at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pagePanel(GuiGraphics graphics, Tesselator tesselator,
                                             float partialTick, CallbackInfo ci) {
        // With the theme off, the injection returns early and the stock drawBackground runs
        // unchanged.
        if (!FrontendTheme.active()) {
            return;
        }
        MenuControls.panel(graphics, this.left, this.top, this.width, this.height);
        // Cancelling skips the stock background, so only the frontend panel is drawn. The
        // Tesselator argument is not used on this path.
        ci.cancel();
    }
}
