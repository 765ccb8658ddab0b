/*
 * Takes over the slider's whole widget render while the theme is active. Each frame a hover tween
 * is pushed toward 1 or 0. The frontend slider is then drawn from the shadowed value, and the
 * message is scrolled across it in a themed colour, after which the stock render is cancelled.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.frontend.MenuControls;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Slider widgets painted with the frontend controls while the theme is
 * active, with an eased hover state.
 */
@Mixin(value = AbstractSliderButton.class, remap = false)
public abstract class MixinFrontendSlider extends AbstractWidget {

    /**
     * This is a shadow of the slider's current position, passed straight to MenuControls.slider.
     */
    @Shadow protected double value;

    @Unique
    private final Motion.Tween tensura_interface$hover = new Motion.Tween(0.0F, 120L);

    /**
     * The constructor exists only so the mixin can extend AbstractWidget and reach its protected
     * members. Mixin constructors are not merged into the target.
     */
    protected MixinFrontendSlider(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageSlider(GuiGraphics graphics, int mouseX, int mouseY,
                                              float partialTick, CallbackInfo ci) {
        if (!FrontendTheme.active()) {
            return;
        }
        // An inactive slider never counts as hovered, so its tween falls back toward 0 even with
        // the cursor over it.
        boolean hovered = this.active && this.isHoveredOrFocused();
        // The target is set on every frame. value() then gives the eased level passed to the
        // painter, while the raw boolean picks the text colour.
        this.tensura_interface$hover.to(hovered ? 1.0F : 0.0F);

        MenuControls.slider(graphics, this.getX(), this.getY(), this.width, this.height,
                this.value, this.active,
                this.tensura_interface$hover.value(), this.alpha);

        // Text is clipped to a band inset 5 pixels from each side; a 150-wide slider at x 10 gives
        // x 15 to 155. The colour carries the widget's alpha, so a fading slider fades its label
        // too.
        this.renderScrollingString(graphics, TextStyles.font(), this.getMessage(),
                this.getX() + 5, this.getY(),
                this.getX() + this.width - 5, this.getY() + this.height,
                Palette.alpha(MenuControls.textColor(this.active, hovered, false), this.alpha));
        // Cancelling skips the stock sprite and text, so they are not drawn over the themed
        // slider.
        ci.cancel();
    }
}
