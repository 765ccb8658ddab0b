/*
 * Stops clicks on the container chrome from being treated as outside the screen: the
 * hasClickedOutside checks in both the press and release handlers are wrapped, and a point over
 * the chrome counts as inside.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.container.ContainerChrome;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Keep clicks on the container chrome from counting as clicks outside the screen.
 */
@Mixin(value = AbstractContainerScreen.class, remap = false)
public abstract class MixinContainerScreenClickOutside {
    /**
     * require = 2 needs at least two matches across mouseClicked and mouseReleased, or the mixin
     * fails at load.
     */
    @WrapOperation(
            method = {"mouseClicked(DDI)Z", "mouseReleased(DDI)Z"},
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;hasClickedOutside(DDIII)Z",
                    remap = false
            ),
            require = 2, remap = false
    )
    private boolean tensura_interface$chromeIsInside(
            AbstractContainerScreen<?> screen,
            double mouseX,
            double mouseY,
            int guiLeft,
            int guiTop,
            int mouseButton,
            Operation<Boolean> original
    ) {
        // The result is outside only when vanilla says outside and the point is not over the
        // chrome; the chrome test runs only after a true vanilla result.
        return original.call(screen, mouseX, mouseY, guiLeft, guiTop, mouseButton)
                && !ContainerChrome.isOverChrome(screen, mouseX, mouseY);
    }
}
