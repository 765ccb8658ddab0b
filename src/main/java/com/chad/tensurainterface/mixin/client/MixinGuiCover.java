package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.HudEvents;
import com.chad.tensurainterface.client.hud.HudGate;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Wraps the whole Gui render pass: when HudGate says the pass should be
 * cancelled, the vanilla pass is skipped and the covered frame is reported
 * instead; otherwise the original pass runs unchanged.
 */
@Mixin(value = Gui.class, remap = false)
public abstract class MixinGuiCover {

    /**
     * original.call runs the vanilla render and any inner wrappers. Leaving it uncalled skips the
     * entire Gui pass.
     */
    @WrapMethod(method = "render(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V", require = 1, remap = false)
    private void tensura_interface$coverUnderOurScreens(GuiGraphics graphics, DeltaTracker deltaTracker,
                                                        Operation<Void> original) {
        boolean cancelGuiPass;
        try {
            cancelGuiPass = HudGate.cancelGuiPass(Minecraft.getInstance());
        } catch (RuntimeException | LinkageError ex) {
            // If the check fails, the HUD keeps drawing rather than disappearing.
            cancelGuiPass = false; // on failure, let the vanilla pass run
        }
        if (!cancelGuiPass) {
            original.call(graphics, deltaTracker);
            return;
        }
        // This is reached only when the vanilla pass did not run this frame.
        HudEvents.coveredFrame();
    }
}
