package com.chad.tensurainterface.client.compat.sbcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.chad.tensurainterface.Host;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.p3pp3rf1y.sophisticatedcore.client.gui.SettingsScreen;
import org.junit.jupiter.api.Test;

// C5 and C4 from the start: a Sophisticated storage's search box is themed (MixinSbSearchBox), and its settings screen
// draws its labels in gold (MixinSbSettingsScreenLabels).
class SbScreensTest {
    @Test
    void theStorageSearchBoxIsThemedAndItsSettingsLabelsAreGold() {
        Host.withMods(() -> {
            try {
                Host.joined();
                Host.run("open sophisticated");
                // The 176 x 166 storage at 125, 37: the box 80 x 10 at 213, 42, on a black field without the theme.
                Host.run("shot target/sb-storage.png");
                BufferedImage shot = read("target/sb-storage.png");
                assertNotEquals(0xFF000000, shot.getRGB(2 * 290, 2 * 50));
                // Its hint from x 217 in 6 px glyphs: "Search\u2026" ends at 259, where "Search..." has a grey dot.
                assertNotEquals(0xFF707070, shot.getRGB(2 * 260, 2 * 45));
                // Focused, typed text is ivory.
                Host.run("click 250 47");
                Host.run("type a");
                Host.run("shot target/sb-storage.png");
                assertEquals(0xFFEFE6CF, read("target/sb-storage.png").getRGB(2 * 218, 2 * 45));
                // The settings tab hangs off the right edge (301 to 319).
                Host.run("click 310 50");
                assertInstanceOf(SettingsScreen.class, Host.mc().screen);
                Host.run("shot target/sb-settings.png");
                // The title at 8, 6 in the settings screen, which sits where the storage did.
                assertEquals(0xFFF0CC6E, read("target/sb-settings.png").getRGB(2 * 133 + 1, 2 * 43 + 1));
            } finally {
                Host.leave();
            }
        }, "sophisticatedcore");
    }

    private static BufferedImage read(String file) {
        try {
            return ImageIO.read(new File(file));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
