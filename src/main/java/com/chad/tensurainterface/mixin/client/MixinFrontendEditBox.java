/*
 * Draws the text field's background with MenuControls.field while the front-end theme is active,
 * replacing only the blitSprite call in renderWidget so that the rest of its drawing still runs.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;
import com.chad.tensurainterface.client.frontend.MenuControls;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = EditBox.class, remap = false)
public abstract class MixinFrontendEditBox {
    @WrapOperation(
            method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(" +
                            "Lnet/minecraft/resources/ResourceLocation;IIII)V"
            )
    )
    private void tensura_interface$pageField(
            GuiGraphics graphics,
            ResourceLocation sprite,
            int x,
            int y,
            int width,
            int height,
            Operation<Void> original
    ) {
        // With the theme off, the sprite is drawn just as vanilla asked.
        if (!FrontendTheme.active()) {
            original.call(graphics, sprite, x, y, width, height);
            return;
        }
        EditBox self = (EditBox) (Object) this;
        // The field is styled only by its focus and active state, and the sprite id is not passed
        // on.
        MenuControls.field(graphics, x, y, width, height, self.isFocused(), self.isActive());
    }
}
