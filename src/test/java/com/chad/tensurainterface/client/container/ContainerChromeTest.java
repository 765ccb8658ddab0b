package com.chad.tensurainterface.client.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.client.gui.CuriosScreen;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

// C3: the chrome around a chest, painted behind the panel; clicks on it count as inside.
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

    @Test
    void theCuriosColumnIsInsideThePillars() {
        CuriosContainer menu = new CuriosContainer(1, Host.joined().player.getInventory());
        menu.grid.addAll(List.of(8, 8));
        menu.hasCosmetics = true;
        Host.withMods(() -> {
            CuriosScreen curios = ContainerThemeTest.open(new CuriosScreen(menu, null, Component.literal("Curios")));
            try {
                ContainerChrome.Layout l = ContainerChrome.layout(curios);
                assertEquals(new Rect(curios.getGuiLeft() - 51, curios.getGuiTop(), curios.getXSize() + 51, curios.getYSize()), l.panel());
                // The Curios screen keeps its own title: no cartouche, only the pillars; JEI keeps off the column and its tab.
                assertFalse(l.cartouche());
                assertEquals(2, ContainerChrome.extraAreas(curios).size());
                assertEquals(2, ContainerChrome.curiosEffectAreas(curios).size());
            } finally {
                Host.leave();
            }
        }, "curios");
    }
}
