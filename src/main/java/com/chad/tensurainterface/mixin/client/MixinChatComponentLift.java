package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.ChatLift;

import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Adds the chat lift to the mouse Y that the chat's hit tests read, so clicks land where the lifted
 * text is drawn. At {@code lift == 0} both arguments pass through unchanged.
 */
@Mixin(value = ChatComponent.class, remap = false)
public abstract class MixinChatComponentLift {

    /**
     * Applied at the head, so every hit test in screenToChatY sees the lifted Y.
     */
    @ModifyVariable(method = "screenToChatY(D)D", at = @At("HEAD"), argsOnly = true, require = 1, remap = false)
    private double tensura_interface$liftHitTest(double mouseY) {
        return mouseY + ChatLift.lift();
    }

    /**
     * ordinal = 1 selects the second double argument, mouseY; mouseX is left unchanged.
     */
    @ModifyVariable(method = "handleChatQueueClicked(DD)Z", at = @At("HEAD"), argsOnly = true, ordinal = 1, require = 1, remap = false)
    private double tensura_interface$liftQueueClick(double mouseY) {
        return mouseY + ChatLift.lift();
    }
}
