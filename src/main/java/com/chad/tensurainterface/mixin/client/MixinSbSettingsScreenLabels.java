/*
 * Replaces the fixed label color in Sophisticated Core's settings screen, in both its label and
 * title drawing, with what ContainerTheme.labelColor returns for that screen.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.container.ContainerTheme;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** SB's settings labels hardcode 0x404040; use the theme's label color instead. */
@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.client.gui.SettingsScreen", remap = false)
public abstract class MixinSbSettingsScreenLabels {

    @ModifyConstant(
            method = {
                    "renderLabels(Lnet/minecraft/client/gui/GuiGraphics;II)V",
                    "renderSettingsTitle(Lnet/minecraft/client/gui/GuiGraphics;)V"
            },
            constant = @Constant(intValue = 0x404040),
            require = 0, remap = false
    )
    private int tensura_interface$labelColor(int color) {
        // The cast through Object lets the mixin pass the target instance as a Screen;
        // ContainerTheme receives both the screen and the original color.
        return ContainerTheme.labelColor((Screen) (Object) this, color);
    }
}
