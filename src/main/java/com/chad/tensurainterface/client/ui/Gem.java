package com.chad.tensurainterface.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** Seal gems of the codex tabs and quest pins; each has a cell pair in {@link Sheets#GEMS_6}. */
public enum Gem {
    RUBY(Glow.RED), SAPPHIRE(Glow.AZURE), TOPAZ(Glow.GOLD), AQUAMARINE(Glow.CYAN), AMETHYST(Glow.VIOLET);

    final Glow glow;

    Gem(Glow glow) {
        this.glow = glow;
    }

    /** The unlit cell, or the lit one beside it. */
    public int cell(boolean lit) {
        return ordinal() * 2 + (lit ? 1 : 0);
    }

    /** The gem in a dark seat one pixel wider all round; sizes 6 and 8 are used. */
    public void drawSeated(GuiGraphics g, int x, int y, int size, boolean lit) {
        float c = size / 2f;
        Draw.disc(g, x + c, y + c, c + 1f, 0xE605040C);
        Draw.ellipseRing(g, x + c, y + c, c + 0.75f, c + 0.75f, 0.5f, lit ? 0xFFE5BE5E : 0xFF6E5A34);
        Draw.cell(g, Sheets.GEMS_6, cell(lit), (float) x, (float) y, size);
    }
}
