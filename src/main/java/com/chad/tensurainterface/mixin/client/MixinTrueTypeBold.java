package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.ui.TextStyles;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Every TrueType glyph takes its bold offset from TextStyles.
 */
@Mixin(targets = "com.mojang.blaze3d.font.TrueTypeGlyphProvider$Glyph", remap = false)
public abstract class MixinTrueTypeBold {

    /** Bold offset for TrueType glyphs, taken from TextStyles. */
    public float getBoldOffset() {
        return TextStyles.boldOffset();
    }
}
