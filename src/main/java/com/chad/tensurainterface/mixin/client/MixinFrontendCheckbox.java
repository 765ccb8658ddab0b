/*
 * Swaps the checkbox box sprite for a themed box drawn by MenuControls while the front-end theme
 * is active; only this one blitSprite call is replaced, so the rest of renderWidget runs
 * unchanged.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.frontend.MenuControls;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Checkbox.class, remap = false)
public abstract class MixinFrontendCheckbox {
    @WrapOperation(
            method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(" +
                            "Lnet/minecraft/resources/ResourceLocation;IIII)V"
            )
    )
    private void tensura_interface$pageCheckbox(
            GuiGraphics graphics,
            ResourceLocation sprite,
            int x,
            int y,
            int width,
            int height,
            Operation<Void> original
    ) {
        // With the theme off, the original sprite draw runs with its own arguments.
        if (!FrontendTheme.active()) {
            original.call(graphics, sprite, x, y, width, height);
            return;
        }
        Checkbox self = (Checkbox) (Object) this;
        // The box state comes from the checkbox itself, namely selected, active, and hovered or
        // focused; the sprite id and the height are not passed on.
        MenuControls.checkbox(graphics, x, y, width, self.selected(),
                self.active, self.isHoveredOrFocused());
    }
}
