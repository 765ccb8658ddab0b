package com.chad.tensurainterface.client.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import mezz.jei.standin.JeiClient;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

// C3: the chrome around a chest, painted behind the panel; clicks on it count as inside; round the Curios column.
class ContainerChromeTest {
    // From the start: the chest's frame is as tall as its three rows.
    @Test
    void anOpenChestIsFramedByPillarsAndACartouche() throws Exception {
        try {
            Host.joined();
            Host.run("open chest");
            ContainerScreen chest = (ContainerScreen) Host.mc().screen;
            ContainerChrome.Layout l = ContainerChrome.layout(chest);
            assertTrue(l.cartouche());
            assertEquals(114 + 3 * 18, l.panel().h());
            Host.run("shot target/container-chrome.png");
            BufferedImage shot = ImageIO.read(new File("target/container-chrome.png"));
            // Gold pillars and cartouche on the navy backdrop, painted behind the chest's own panel.
            int pillar = shot.getRGB(2 * l.left().x() + 6, 2 * (l.left().y() + 40));
            assertTrue((pillar >> 16 & 0xFF) > 0xA0 && (pillar & 0xFF) < 0x60);
            assertEquals(0xFFF0CC6E, shot.getRGB(2 * l.title().x() + 1, 2 * l.title().y() + 1));
            assertTrue((shot.getRGB(4, 4) & 0xFF) > (shot.getRGB(4, 4) >> 16 & 0xFF));
            assertEquals(0xFFC6C6C6, shot.getRGB(2 * (chest.getGuiLeft() + 100), 2 * (chest.getGuiTop() + 60)));
        } finally {
            Host.leave();
        }
    }

    @Test
    void chromeOffLeavesNoChromeToClick() {
        ContainerScreen chest = ContainerThemeTest.open(new ContainerScreen(ContainerThemeTest.menu(), null, Component.literal("Chest")));
        InterfaceClientConfig.CONTAINERS_CHROME.set(false);
        try {
            assertNull(ContainerChrome.layout(chest));
            assertFalse(ContainerChrome.isOverChrome(chest, chest.getGuiLeft() - 5, chest.getGuiTop() + 40));
            assertFalse(ContainerTheme.hideTitle(chest));
            assertEquals(0xFFF0CC6E, ContainerTheme.labelColor(chest, 0x404040));
        } finally {
            InterfaceClientConfig.CONTAINERS_CHROME.set(true);
            Host.leave();
        }
    }

    // X6 and X2 from the start: the sample save's ten curio slots stand in two columns (8 and 2) left of the 176 x 166
    // panel at 125, 37, 33 + 18 = 51 px wide; the pillars go round them, and JEI keeps off the pillars, the column
    // (7 + 8 * 18 + 7 = 158 tall) and the cosmetics pull-tab (28 x 24) above it.
    @Test
    void theCuriosColumnIsInsideThePillarsAndKeptFromJei() {
        Host.withMods(() -> {
            Host.leave();
            try {
                Host.joined();
                Host.run("open curios");
                assertEquals(List.of("65,33,7,174", "303,33,7,174", "74,37,51,158", "76,14,28,24"), JeiClient.extraAreas(Host.mc().screen)
                        .stream().map(r -> r.getX() + "," + r.getY() + "," + r.getWidth() + "," + r.getHeight()).toList());
            } finally {
                Host.leave();
            }
        }, "curios", "jei");
    }
}
