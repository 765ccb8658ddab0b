/*
 * Rewrites two of the integer arguments the mods screen passes when it builds its info panel
 * during init, and leaves them untouched when the screen is not themed.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.frontend.FrontendTheme;

import net.neoforged.neoforge.client.gui.ModListScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Layout-only mixin for the mods page: on themed screens the info panel is
 * built with adjusted bounds.
 */
@Mixin(value = ModListScreen.class, remap = false)
public abstract class MixinFrontendModLayout {

    /**
     * Args holds the constructor arguments in descriptor order: index 0 is the enclosing
     * ModListScreen, 1 the Minecraft instance, and the three ints sit at indices 2 to 4.
     */
    @ModifyArgs(method = "init()V",
            at = @At(value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/client/gui/ModListScreen$InfoPanel;"
                            + "<init>(Lnet/neoforged/neoforge/client/gui/ModListScreen;"
                            + "Lnet/minecraft/client/Minecraft;III)V"))
    private void tensura_interface$modDetailsBounds(Args args) {
        if (FrontendTheme.themed((ModListScreen) (Object) this)) {
            // For example, 200 becomes 152, while 80 would give 32 and is raised to the floor of
            // 50.
            args.set(3, Math.max(50, (Integer) args.get(3) - 48)); // shrink by 48, at least 50
            // The last int is set to a fixed 44, whatever value the screen computed.
            args.set(4, 44);
        }
    }
}
