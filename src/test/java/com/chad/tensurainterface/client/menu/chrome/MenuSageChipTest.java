/*
 * Opens the menu on a large window, waits out the typing, then renders one frame into an image
 * through a GuiGraphics that records each string drawn inside the Sage chip. Joined with spaces,
 * the recorded lines must rebuild the prefix and the full message, so any cut or ellipsis fails
 * the test. The finally block closes the screen and restores the 854 x 480 window for later tests.
 */
package com.chad.tensurainterface.client.menu.chrome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

import org.junit.jupiter.api.Test;

// M13: on a full frame the Sage line is drawn whole, not cut to fit its chip.
class MenuSageChipTest {
    @Test
    void theSageLineReadsWholeOnAFullFrame() {
        Host.joined();
        Host.run("window 1280 800 2");
        try {
            Host.run("key e");
            UnifiedMenuScreen menu = assertInstanceOf(UnifiedMenuScreen.class, Host.mc().screen);
            // Guards the size setup: the whole-line rule is checked on the REGULAR variant.
            assertEquals(MenuLayout.Variant.REGULAR, menu.layout().variant());
            Host.run("tick 40"); // the notice is typed out
            Rect chip = menu.layout().sageChip();
            List<String> drawn = new ArrayList<>();
            // Subclassed only to spy on drawString; every call still goes through to super, so the
            // frame renders as usual.
            GuiGraphics g = new GuiGraphics(Host.mc(), new BufferedImage(1280, 800, BufferedImage.TYPE_INT_ARGB)) {
                @Override
                public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
                    StringBuilder s = new StringBuilder();
                    // appendCodePoint returns the builder, never null, so the visitor keeps
                    // accepting and every code point is collected.
                    text.accept((i, style, cp) -> s.appendCodePoint(cp) != null);
                    // The origin must lie in the chip, so text drawn elsewhere on the menu, such
                    // as tab labels, is not collected.
                    if (chip.contains(x, y)) drawn.add(s.toString());
                    return super.drawString(font, text, x, y, color, shadow);
                }
            };
            // A pointer at -1, -1 hovers nothing, so the frame adds no hover text.
            menu.render(g, -1, -1, 0);
            // The prefix, then the message's words over as many lines as it takes.
            assertEquals(menu.sage().current().prefix().text().getString() + " " + menu.sage().current().text().getString(),
                    String.join(" ", drawn));
        } finally {
            Host.mc().setScreen(null);
            Host.run("window 854 480");
        }
    }
}
