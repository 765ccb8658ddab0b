package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.PauseScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Page titles drawn by string widgets: themed screens paint their own title
 * instead of the stock string.
 */
@Mixin(value = StringWidget.class, remap = false)
public abstract class MixinFrontendStringHeading {

    /**
     * The check uses the current screen, not the widget's owner. Any string widget drawn while a
     * themed pause screen is open is hidden.
     */
    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), cancellable = true)
    private void tensura_interface$pageHeading(GuiGraphics graphics, int mouseX, int mouseY,
                                               float partialTick, CallbackInfo ci) {
        // A themed pause screen already shows its heading, so its string widgets
        // are not drawn at all.
        if (Minecraft.getInstance().screen instanceof PauseScreen
                && FrontendTheme.themed(Minecraft.getInstance().screen)) {
            ci.cancel();
            return;
        }
        StringWidget self = (StringWidget) (Object) this;
        // paintTitle reports whether it drew. If false, the stock string draws. The centre is a
        // float, so x 10 and width 101 give 60.5.
        if (FrontendTheme.paintTitle(graphics, self.getMessage(),
                self.getX() + self.getWidth() / 2.0f, self.getY())) {
            ci.cancel();
        }
    }
}
