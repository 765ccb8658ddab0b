/*
 * Checks which family the theme gives each page, how a page with no family of its own takes its
 * opener's, the header band and title painting, and the colour rules for menu controls. Pixels are
 * read from 854 x 480 ARGB images at twice the GUI coordinates, for GUI scale 2. A test that turns
 * the theme off turns it back on in finally, and note and restore bring back the starting screen
 * and world.
 */
package com.chad.tensurainterface.client.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.frontend.FrontendTheme.Family;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.foxablazeaqzl.wiki.client.FoxWikiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

// F1, F2: page families, the themed backdrop and titles, the control styling rules.
class FrontendThemeTest {
    @BeforeEach
    void note() {
        FrontendHooks.note();
    }

    @AfterEach
    void restore() {
        FrontendHooks.restore();
    }

    private static Family open(net.minecraft.client.gui.screens.Screen screen) {
        Host.mc().setScreen(screen);
        // Returns the family of whatever screen is open after setScreen.
        return FrontendTheme.family(Host.mc().screen);
    }

    private static int pixel(int guiX, int guiY) {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        // Draws only the background into a fresh image, with the mouse at -1, -1 off the screen,
        // and reads the pixel at double the GUI coordinates.
        Host.mc().screen.renderBackground(new GuiGraphics(Host.mc(), image), -1, -1, 0);
        return image.getRGB(guiX * 2, guiY * 2);
    }

    @Test
    void menuPagesGetTheirFamilyAndUnknownPagesInheritTheOpeners() {
        Host.leave();
        assertNull(FrontendTheme.family(Host.mc().screen), "the title screen is never themed");
        SelectWorldScreen worlds = new SelectWorldScreen(Host.mc().screen);
        assertEquals(Family.WORLDS, open(worlds));
        // The world list has a taller header band (48) than other pages (34).
        int worldsBand = pixel(200, 40);
        assertEquals(Family.WORLDS, open(new FoxWikiScreen()), "off-world any family carries over");
        assertEquals(Family.WORLDS, open(new FoxWikiScreen()), "and chains through stamped pages");
        // Options opened over the worlds page gets its own family, SETTINGS, not the opener's.
        assertEquals(Family.SETTINGS, open(new OptionsScreen(worlds, Host.mc().options)));
        // The options page has the shorter band, so y 40 reads differently from the worlds page.
        assertNotEquals(worldsBand, pixel(200, 40));
        // y 20 and y 30 both lie inside a 34 px band, so both read the same.
        assertEquals(pixel(200, 20), pixel(200, 30));

        Host.joined();
        Host.mc().setScreen(new SelectWorldScreen(null));
        assertNull(open(new FoxWikiScreen()), "in a world only settings, mods and pause pages pass their family on");
        Host.mc().setScreen(new PauseScreen(true));
        // Opened over the pause screen, the page takes PAUSE.
        assertEquals(Family.PAUSE, open(new FoxWikiScreen()));
    }

    @Test
    void titlesInTheHeaderBandAreThemedAndTheSwitchTurnsEverythingOff() {
        Host.mc().setScreen(new OptionsScreen(null, Host.mc().options));
        var g = new GuiGraphics(Host.mc(), new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB));
        Component title = Host.mc().screen.getTitle();
        // 213 is the centre of the 427 px GUI width. At y 12, inside the header band, the screen's
        // own title is painted by the theme, and paintTitle returns true.
        assertTrue(FrontendTheme.paintTitle(g, title, 213, 12));
        assertFalse(FrontendTheme.paintTitle(g, title, 213, 60), "titles below the band keep vanilla's place");
        // Inside the band, a text other than the screen's title is left to vanilla.
        assertFalse(FrontendTheme.paintTitle(g, Component.literal("Other"), 213, 12));
        InterfaceClientConfig.ENABLED.set(false);
        try {
            assertFalse(FrontendTheme.themed(Host.mc().screen));
            assertFalse(FrontendTheme.paintTitle(g, title, 213, 12));
        } finally {
            InterfaceClientConfig.ENABLED.set(true);
        }
    }

    @Test
    void controlStylingRules() {
        assertTrue(MenuControls.primary(Component.translatable("gui.done")));
        assertFalse(MenuControls.primary(Component.literal("gui.done")), "literal text never matches a key");
        // The flags are active, primary and hovered, in that order, as the messages show.
        assertEquals(0xFF5D6386, MenuControls.textColor(false, true, true), "inactive wins over primary");
        assertEquals(0xFF2A1A04, MenuControls.textColor(true, true, true), "primary wins over hover");
        // An active, hovered control that is not primary gets white text.
        assertEquals(0xFFFFFFFF, MenuControls.textColor(true, true, false));
        // Gold corner brackets only on active, non-primary frames at least 35 wide.
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        var g = new GuiGraphics(Host.mc(), image);
        // Three frames: 40 wide and active at y 10, 30 wide and active at y 40, 40 wide and
        // inactive at y 70.
        MenuControls.frame(g, 10, 10, 40, 20, true, 0, false, false, 1);
        MenuControls.frame(g, 10, 40, 30, 20, true, 0, false, false, 1);
        MenuControls.frame(g, 10, 70, 40, 20, false, 0, false, false, 1);
        // At doubled coordinates, (20, 20) is the first frame's corner, where the gold bracket
        // shows; the value matches GOLD in FrontendPagesTest.
        assertEquals(0xFFE5BE5E, image.getRGB(20, 20));
        // The 30 px frame is under the 35 px minimum, so no bracket is drawn and the bronze
        // casing, BRONZE in FrontendPagesTest, shows at its corner.
        assertEquals(0xFF6E5A34, image.getRGB(20, 80));
        // The inactive frame gets no bracket either, and its corner shows neither gold nor bronze.
        assertEquals(0xFF3A4052, image.getRGB(20, 140));
    }
}
