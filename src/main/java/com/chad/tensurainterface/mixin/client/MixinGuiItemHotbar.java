package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.HudGate;
import com.chad.tensurainterface.client.hud.render.ActionBarRenderer;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla item hotbar with the action bar when
 * ActionBarRenderer asks for it. The vanilla pass is only cancelled after the
 * action bar rendered without error; a failure is reported to HudGate and the
 * vanilla hotbar draws instead.
 */
@Mixin(value = Gui.class, remap = false)
public abstract class MixinGuiItemHotbar implements HotbarSlotPainter {

    /**
     * This is the vanilla slot renderer, used by paintSlot when the UI font is the stock font.
     */
    @Shadow
    protected abstract void renderSlot(GuiGraphics graphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed);

    @Shadow
    protected abstract Player getCameraPlayer();

    @Inject(method = "renderItemHotbar(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V",
            at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void tensura_interface$replaceItemHotbar(GuiGraphics graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (!ActionBarRenderer.shouldReplace()) {
            return;
        }
        final Player player = this.getCameraPlayer();
        // With no camera player, nothing is cancelled and vanilla handles the hotbar.
        if (player == null) {
            return;
        }
        // The pop happens in finally, so a throw mid-render cannot leave the pose stack
        // unbalanced.
        graphics.pose().pushPose();
        try {
            ActionBarRenderer.render(graphics, deltaTracker, player, this);
            // The cancel comes only after render returns. If render throws, the vanilla hotbar
            // still draws.
            ci.cancel();
        } catch (RuntimeException e) {
            // Only RuntimeException is caught. Errors propagate after the pose is popped.
            HudGate.fail("action bar", e);
        } finally {
            graphics.pose().popPose();
        }
    }

    /** Paints one item slot: through vanilla when the UI font is the stock
     *  font, otherwise with the same pop animation and the UI font for the
     *  decorations. */
    @Override
    public void tensura_interface$paintSlot(GuiGraphics g, int x, int y, DeltaTracker dt,
                                            Player player, ItemStack stack, int seed) {
        Font font = TextStyles.font();
        // This is an identity comparison against the stock font instance.
        if (font == Minecraft.getInstance().font) {
            this.renderSlot(g, x, y, dt, player, stack, seed);
            return;
        }
        if (stack.isEmpty()) {
            return;
        }
        // With pop time 5 and partial tick 0.5, popTime is 4.5.
        float popTime = stack.getPopTime() - dt.getGameTimeDeltaPartialTick(false);
        if (popTime > 0.0F) {
            // With popTime 5, popScale is 2. X is squashed to 0.5 and y is stretched to 1.5.
            float popScale = 1.0F + popTime / 5.0F;
            g.pose().pushPose();
            // Translating to (x + 8, y + 12) and back makes that point the pivot of the scale.
            g.pose().translate((x + 8), (y + 12), 0.0F);
            g.pose().scale(1.0F / popScale, (popScale + 1.0F) / 2.0F, 1.0F);
            g.pose().translate((-(x + 8)), (-(y + 12)), 0.0F);
        }
        g.renderItem(player, stack, x, y, seed);
        // The pop happens only when a push did, because both use the same local test.
        if (popTime > 0.0F) {
            g.pose().popPose();
        }
        // Decorations are drawn outside the scaled pose, so count text is never squashed.
        g.renderItemDecorations(font, stack, x, y);
    }
}
