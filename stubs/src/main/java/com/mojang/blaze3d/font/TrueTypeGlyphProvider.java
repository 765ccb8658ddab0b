// Stand-in for Minecraft's TrueTypeGlyphProvider: only its Glyph, a mixin target (the stand-in Font draws no glyphs).
package com.mojang.blaze3d.font;

public class TrueTypeGlyphProvider {
    class Glyph {
        private final float advance;

        Glyph(float advance) { this.advance = advance; }

        public float getAdvance() { return advance; }

        public float getBoldOffset() { return 1.0F; }
    }
}
