/*
 * Themes the Sophisticated Core search box through SbThemedControls: its background fill, its
 * unfocused and focused text colors, and its empty hint. Every injector uses require = 0, so a
 * target that cannot be found is skipped without failing.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.compat.sbcore.SbThemedControls;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Paints the Sophisticated Core search field and re-tints its text. `@Pseudo`: the mod is optional. */
@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.client.gui.SearchBox", remap = false)
public abstract class MixinSbSearchBox {

    @WrapOperation(
            method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/Minecraft;II)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V", remap = false),
            require = 0, remap = false
    )
    private void tensura_interface$themedField(GuiGraphics g, int x0, int y0, int x1, int y1, int color, Operation<Void> original) {
        // drawSearchBox reports whether it painted the field; on false the original fill runs with
        // its own color. The SearchBox instance itself is passed as this.
        if (!SbThemedControls.drawSearchBox(g, this, x0, y0, x1, y1)) {
            original.call(g, x0, y0, x1, y1, color);
        }
    }

    /** 0xBBBBBB (unfocused text). */
    @ModifyConstant(method = {"<init>", "setFocused(Z)V"}, constant = @Constant(intValue = 0xBBBBBB), require = 0, remap = false)
    private int tensura_interface$unfocusedColor(int color) {
        // Applied in both the constructor and setFocused, so the starting color and the color set
        // again on losing focus both pass through searchTextColor.
        return SbThemedControls.searchTextColor(color);
    }

    /** Focused text. */
    @ModifyConstant(method = "setFocused(Z)V", constant = @Constant(intValue = 0xFFFFFFFF), require = 0, remap = false)
    private int tensura_interface$focusedColor(int color) {
        // Both constants go to the same searchTextColor method, which receives the original value
        // and so can tell the focused case from the unfocused one.
        return SbThemedControls.searchTextColor(color);
    }

    @ModifyArg(
            method = "<init>",
            at = @At(value = "INVOKE", target = "Lnet/p3pp3rf1y/sophisticatedcore/client/gui/SearchBox;setUnfocusedEmptyHint(Ljava/lang/String;)V", remap = false),
            index = 0, require = 0, remap = false
    )
    private String tensura_interface$hint(String hint) {
        // Rewrites only the string passed to setUnfocusedEmptyHint from the constructor.
        return SbThemedControls.searchHint(hint);
    }
}
