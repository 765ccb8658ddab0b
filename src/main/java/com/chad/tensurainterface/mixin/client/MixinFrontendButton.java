/*
 * Intercepts the start of each button's render, eases a hover value toward 1 or 0 with a tween,
 * chooses pause-page or menu styling, and then cancels the vanilla drawing; with the theme
 * inactive the button renders as usual.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.frontend.MenuControls;
import com.chad.tensurainterface.client.frontend.PausePageLayout;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws every {@link AbstractButton} in the front-end theme while it is active; on the pause screen
 * the button is drawn by {@link PausePageLayout}.
 */
@Mixin(value = AbstractButton.class, remap = false)
public abstract class MixinFrontendButton extends AbstractWidget {
    @Shadow public abstract void renderString(GuiGraphics graphics, Font font, int color);

    /**
     * Per-button hover progress that starts at 0; its value() is the eased amount handed to the
     * frame drawers.
     */
    @Unique
    private final Motion.Tween tensura_interface$hover = new Motion.Tween(0, 120L);

    /**
     * The constructor exists only to satisfy the compiler, because the mixin extends
     * AbstractWidget to reach its fields.
     */
    protected MixinFrontendButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageButton(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo info
    ) {
        if (!FrontendTheme.active()) return;

        // Hover counts focus as well, and an inactive button always eases back toward 0.
        boolean hovered = this.active && this.isHoveredOrFocused();
        this.tensura_interface$hover.to(hovered ? 1 : 0);
        // Pressed needs the mouse itself over the button, not just focus, while the left mouse
        // button is held.
        boolean pressed = this.active && this.isHovered()
                && Minecraft.getInstance().mouseHandler.isLeftPressed();

        if (Minecraft.getInstance().screen instanceof PauseScreen) {
            PausePageLayout.renderButton(graphics, (AbstractButton) (Object) this,
                    this.getX(), this.getY(), this.width, this.height, this.active,
                    this.tensura_interface$hover.value(), pressed, this.alpha);
            info.cancel();
            return;
        }

        boolean primary = MenuControls.primary(this.getMessage());
        MenuControls.frame(graphics, this.getX(), this.getY(), this.width, this.height,
                this.active, this.tensura_interface$hover.value(), pressed, primary, this.alpha);

        int color = Palette.alpha(MenuControls.textColor(this.active, hovered, primary), this.alpha);
        // The smooth path centres the text by hand: for a button 20 high, y is getY + (20 - 9) / 2
        // + 1, which is 6 below the top with integer division.
        if (primary && TextStyles.smooth()) {
            Font font = TextStyles.font();
            TextStyles.draw(graphics, this.getMessage(),
                    this.getX() + (this.width - font.width(this.getMessage())) / 2f,
                    this.getY() + (this.height - 9) / 2 + 1,
                    color, false);
        } else this.renderString(graphics, TextStyles.font(), color);
        // Cancelling skips the vanilla background and label, so they are not drawn over the themed
        // ones.
        info.cancel();
    }
}
