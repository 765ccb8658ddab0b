package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.tempest.HudStyles;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gui's own font accessor returns the HUD font when one is available, so
 * anything drawing through {@code gui.getFont()} uses it too.
 */
@Mixin(value = Gui.class, remap = false)
public abstract class MixinGuiHudFont {

    /**
     * With require = 0, a missing getFont target is tolerated.
     */
    @Inject(method = "getFont()Lnet/minecraft/client/gui/Font;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void tensura_interface$hudFace(CallbackInfoReturnable<Font> cir) {
        Font hud = HudStyles.hudFont();
        // A null HUD font leaves vanilla's return value untouched.
        if (hud != null) {
            cir.setReturnValue(hud);
        }
    }
}
