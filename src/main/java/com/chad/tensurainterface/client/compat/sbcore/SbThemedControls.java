package com.chad.tensurainterface.client.compat.sbcore;

import com.chad.tensurainterface.client.container.ContainerTheme;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.SpriteFamilies;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;

// Themes Sophisticated Core's search box (MixinSbSearchBox) while the open screen is themed: the themed text
// field replaces the box's fills, and the text colours and hint follow the theme. Outside themed screens every
// answer is the original.
public final class SbThemedControls {
    /** Focused text: ivory (unfocused text takes Palette.muted()). */
    private static final int FOCUSED = 0xFFEFE6CF;

    // The box (identity hash) whose face was painted last, and its corners: fills strictly inside it are its
    // inner fills. A repeat of the outer fill (the next frame) is not strictly inside, so it paints again.
    private static int lastBox;
    private static int bx0, by0, bx1, by1;

    private SbThemedControls() {}

    private static boolean themed() {
        return ContainerTheme.themed(Minecraft.getInstance().screen);
    }

    /**
     * One fill of the box's background. The first (outer) fill paints the themed field in its place;
     * fills strictly inside it (the inner background) are swallowed. False lets the original fill run.
     */
    public static boolean drawSearchBox(GuiGraphics g, Object searchBox, int x0, int y0, int x1, int y1) {
        if (!themed()) return false;
        int box = System.identityHashCode(searchBox);
        boolean inner = box == lastBox && x0 > bx0 && y0 > by0 && x1 < bx1 && y1 < by1;
        if (!inner) {
            lastBox = box;
            bx0 = x0; by0 = y0; bx1 = x1; by1 = y1;
            boolean focused = searchBox instanceof GuiEventListener l && l.isFocused();
            Draw.sprite(g, SpriteFamilies.textField(focused), x0, y0, x1 - x0, y1 - y0);
        }
        return true;
    }

    /** 0xBBBBBB (unfocused) becomes the muted label colour, white (focused) ivory. */
    public static int searchTextColor(int original) {
        if (!themed()) return original;
        return original == 0xFFFFFFFF ? FOCUSED : Palette.muted();
    }

    /** The hint with a typographic ellipsis in place of three dots. */
    public static String searchHint(String original) {
        return original != null && themed() ? original.replace("...", "\u2026") : original;
    }
}
