/*
 * Draws the open chat screen's chat higher by the current ChatLift amount, by wrapping the
 * ChatComponent.render call inside ChatScreen.render and shifting the pose stack around it.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.ChatLift;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps the {@code ChatComponent.render} call in {@code ChatScreen.render} and moves the focused chat
 * up by the configured lift.
 */
@Mixin(value = ChatScreen.class, remap = false)
public abstract class MixinChatScreenLift {

    @WrapOperation(
            method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/ChatComponent;render(Lnet/minecraft/client/gui/GuiGraphics;IIIZ)V",
                    remap = false
            ),
            require = 1, remap = false
    )
    private void tensura_interface$liftFocusedChat(
            ChatComponent chat,
            GuiGraphics graphics,
            int mouseX, int mouseY, int ticks,
            boolean background,
            Operation<Void> original
    ) {
        double lift = ChatLift.lift();
        // A lift of zero or below draws exactly as vanilla does, with no pose push.
        if (lift <= 0.0D) {
            original.call(chat, graphics, mouseX, mouseY, ticks, background);
            return;
        }

        graphics.pose().pushPose();
        // GUI y grows downward, so a negative translate moves the chat up; a lift of 12 draws it
        // 12 pixels higher.
        graphics.pose().translate(0.0D, -lift, 0.0D);
        // The finally pops the pose even if rendering throws, so the pose stack stays balanced for
        // the rest of the screen.
        try {
            original.call(chat, graphics, mouseX, mouseY, ticks, background);
        } finally {
            graphics.pose().popPose();
        }
    }
}
