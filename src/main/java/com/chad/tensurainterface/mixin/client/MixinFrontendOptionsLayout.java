package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.OptionsPageLayout;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rearranges the options screen into groups. Runs after the screen lays
 * itself out; never touches rendering.
 */
@Mixin(value = OptionsScreen.class, remap = false)
public abstract class MixinFrontendOptionsLayout {

    /**
     * This runs at TAIL so arrange sees the positions vanilla just set. There is no theme check
     * here, so it runs on every reposition.
     */
    @Inject(method = "repositionElements()V", at = @At("TAIL"))
    private void tensura_interface$groupOptions(CallbackInfo ci) {
        OptionsPageLayout.arrange((Screen) (Object) this);
    }
}
