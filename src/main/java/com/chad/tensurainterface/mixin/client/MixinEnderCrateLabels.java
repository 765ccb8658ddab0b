/*
 * Recolors the label text in the Natures Aura ender-crate screen by passing each occurrence of one
 * int constant in its renderLabels through ContainerTheme.labelColor.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.container.ContainerTheme;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Natures Aura ender-crate GUI label color ({@code GuiEnderCrate#renderLabels}). */
@Pseudo
@Mixin(targets = "de.ellpeck.naturesaura.gui.GuiEnderCrate", remap = false)
public abstract class MixinEnderCrateLabels {

    @ModifyConstant(
            method = "renderLabels(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            constant = @Constant(intValue = 4210752),
            require = 0, remap = false
    )
    private int tensura_interface$labelColor(int original) {
        return ContainerTheme.labelColor((Screen) (Object) this, original);
    }
}
