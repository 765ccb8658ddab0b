/*
 * Intercepts the rectangle helper of Sodium's widget base class, which may be absent, hence Pseudo
 * and require = 0. The colour is split into channels and the size is checked. Only matching
 * rectangles become a frontend frame, lit from the widget's shadowed hovered and focused flags.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.frontend.MenuControls;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sodium's widget rectangles. Its shared drawRect is intercepted, and a grey
 * rectangle of control size is replaced by a frontend control frame.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.widgets.AbstractWidget", remap = false)
public abstract class MixinFrontendSodiumWidget {

    @Shadow protected boolean hovered;
    @Shadow protected boolean focused;

    @Inject(method = "drawRect(Lnet/minecraft/client/gui/GuiGraphics;IIIII)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void tensura_interface$videoControl(GuiGraphics graphics, int x1, int y1,
                                                int x2, int y2, int argb, CallbackInfo ci) {
        // Alpha is ignored and only red, green and blue are compared. 0xFF404040 gives 0x40 three
        // times and qualifies, while 0xFF404050 fails because g differs from b.
        int r = argb >> 16 & 0xFF;
        int g = argb >> 8 & 0xFF;
        int b = argb & 0xFF;
        int height = y2 - y1;
        // For example, a 100 by 20 grey passes, while 100 by 12 or 50 by 20 is left for Sodium to
        // draw.
        if (!FrontendTheme.active()
                || r != g || g != b || r >= 0xA0 // darker greys only
                || x2 - x1 < 60 || height < 16 || height > 40) { // control-sized rectangles only
            return;
        }
        // Hover or focus gives full highlight and anything else gives none, with no easing in
        // between.
        MenuControls.frame(graphics, x1, y1, x2 - x1, height, true,
                (this.hovered || this.focused) ? 1.0F : 0.0F, false, false, 1.0F);
        ci.cancel();
    }
}
