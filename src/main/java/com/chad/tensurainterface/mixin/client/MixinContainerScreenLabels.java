package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.container.ContainerTheme;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Recolors and hides container labels across every Container-based screen in one seam. Wraps the
 * {@code GuiGraphics.drawString} calls in {@code AbstractContainerScreen.renderLabels} and routes
 * their color through the shared {@link ContainerTheme}.
 */
@Mixin(value = AbstractContainerScreen.class, remap = false)
public abstract class MixinContainerScreenLabels {

    /**
     * require = 2: both drawString calls in renderLabels, for the title and the inventory label,
     * must be wrapped.
     */
    @WrapOperation(
            method = "renderLabels(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;drawString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III" +
                            "Z)I",
                    remap = false
            ), require = 2, remap = false
    )
    private int tensura_interface$themeLabels(
            GuiGraphics graphics,
            Font font,
            Component component,
            int x,
            int y,
            int color,
            boolean shadow,
            Operation<Integer> original
    ) {
        // The mixin is merged into AbstractContainerScreen, so this cast yields the screen itself.
        Screen self = (Screen) (Object) this;

        // The title can only be hidden when the theme changes its color. The title check compares
        // by reference, so only the screen's own title component matches.
        int newColor = ContainerTheme.labelColor(self, color);
        // Hide the title by skipping the draw and returning the start x, as if nothing was drawn.
        if (newColor != color && component == self.getTitle() && ContainerTheme.hideTitle(self)) {
            return x;
        }

        // Every other label, and a title that stays visible, is drawn with the themed color.
        return original.call(graphics, font, component, x, y, newColor, shadow);
    }
}
