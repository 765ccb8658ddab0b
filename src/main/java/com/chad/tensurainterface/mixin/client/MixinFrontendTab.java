/*
 * Replaces the tab button's whole render while the theme is active. A frontend frame is drawn to
 * the button's bounds, taking selection and hover state from the button. The label is then drawn
 * with the UI font in a matching colour, and the stock render is cancelled.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.frontend.MenuControls;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.TabButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tab buttons painted with the frontend control frame and text colours while
 * the theme is active.
 */
@Mixin(value = TabButton.class, remap = false)
public abstract class MixinFrontendTab {

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageTab(GuiGraphics graphics, int mouseX, int mouseY,
                                           float partialTick, CallbackInfo ci) {
        if (!FrontendTheme.active()) {
            return;
        }
        TabButton self = (TabButton) (Object) this;
        // An inactive tab is never shown as hovered.
        boolean hovered = self.active && self.isHoveredOrFocused();
        // Hover snaps straight between 0 and 1 here; unlike the slider mixin, there is no tween.
        float hoverEase = hovered ? 1.0f : 0.0f;

        MenuControls.frame(graphics, self.getX(), self.getY(), self.getWidth(), self.getHeight(),
                self.active, hoverEase, false, self.isSelected(), 1.0F);

        // The same active, hovered and selected state that drives the frame also picks the label
        // colour, so the text stays in step with the frame.
        self.renderString(graphics, TextStyles.font(),
                MenuControls.textColor(self.active, hovered, self.isSelected()));
        ci.cancel();
    }
}
