/*
 * Rewrites the font id argument of getFontSetCached before the lookup runs, so each cached
 * font-set lookup in the manager goes through UiFonts and then FontScale.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.ui.FontScale;
import com.chad.tensurainterface.client.ui.UiFonts;

import java.util.Map;

import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = FontManager.class, remap = false)
public abstract class MixinFontScaleVariants {
    /**
     * The manager's map of loaded font sets, used here only to check that a mapped id exists.
     */
    @Shadow @Final private Map<ResourceLocation, FontSet> fontSets;

    /** Swaps in the mapped UI font when it is loaded, then picks its variant for the current scale. */
    @ModifyVariable(
            method = "getFontSetCached(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/gui/font/FontSet;",
            at = @At("HEAD"),
            argsOnly = true
    )
    private ResourceLocation tensura_interface$scaleVariant(ResourceLocation id) {
        ResourceLocation mapped = UiFonts.map(id);
        // The mapped id is taken only when UiFonts returned a different object and it names a
        // loaded set; otherwise the requested id is kept.
        if (mapped != id && this.fontSets.containsKey(mapped)) id = mapped;
        return FontScale.forScale(id);
    }
}
