package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;

/** A 7 px status pill (NEW, READY, TRACKED): the pill sprite with mini text inset 3 px. */
public final class Pill {

    private Pill() {
    }

    /** The pill's width: the mini text plus 3 px each side. */
    public static int width(String text) {
        return TextStyles.miniWidth(text) + 6;
    }

    public static void paint(GuiGraphics g, SpriteFamilies.PillKind kind, String text, int x, int y) {
        Draw.sprite(g, SpriteFamilies.pill(kind), x, y, width(text), 7);
        TextStyles.mini(g, text, x + 3, y + 1, 0xFFFFFFFF);
    }
}
