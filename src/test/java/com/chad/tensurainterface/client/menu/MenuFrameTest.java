package com.chad.tensurainterface.client.menu;

import static com.chad.tensurainterface.client.menu.MenuOpenTest.menu;
import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.chrome.CodexTabButton;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;

import com.foxablazeaqzl.wiki.client.FoxWikiScreen;
import com.johnadmin.elitetensura.client.screen.codex.CodexScreen;
import com.johnadmin.elitetensura.network.packet.c2s.RequestTitleDataPacket;
import com.mojang.blaze3d.platform.Window;
import dev.ftb.mods.ftbchunks.client.gui.LargeMapScreen;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.network.BackpackOpenPayload;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.network.client.CPacketOpenCurios;

// M2, M3, M5 and the tray's compat seams (X3 map, X6 Curios, X7 backpacks, X8 EliteTensura, X9 wiki).
class MenuFrameTest {
    @AfterEach
    void close() {
        Host.mc().setScreen(null);
    }

    /** One frame, which applies a pending tab switch. */
    static void frame() {
        Host.run("shot target/menu1-frame.png");
    }

    static void click(Rect r) {
        Host.run("click " + r.centerX() + " " + r.centerY());
    }

    static long tabButtons() {
        return menu().children().stream().filter(c -> c instanceof CodexTabButton).count();
    }

    static List<CustomPacketPayload> sentSince(int from) {
        List<CustomPacketPayload> all = PacketDistributor.getSentToServer();
        return all.subList(from, all.size());
    }

    @Test
    void tabKeysAndTabButtonsNavigateOnlyLiveTabs() {
        Host.joined();
        Host.run("key e");
        assertEquals(4, tabButtons());
        click(menu().layout().tabs()[1]);
        frame();
        assertEquals(MenuTab.STATUS, menu().tab());
        Host.run("hold left.shift");
        Host.run("key tab");
        frame();
        assertEquals(MenuTab.INVENTORY, menu().tab());
        // Back from the first slot wraps past the empty fifth slot.
        Host.run("key tab");
        Host.run("release left.shift");
        frame();
        assertEquals(MenuTab.EVOLUTION, menu().tab());
        Host.run("hold left.control");
        Host.run("key 5");
        Host.run("key 2");
        Host.run("release left.control");
        frame();
        assertEquals(MenuTab.STATUS, menu().tab());
        Host.run("key escape");
        assertNull(Host.mc().screen);
    }

    @Test
    void stextrasFillsTheFifthSlotWithPrestige() {
        Host.joined();
        Host.withMods(() -> {
            Host.run("key e");
            assertEquals(5, tabButtons());
            Host.run("hold left.shift");
            Host.run("key tab");
            Host.run("release left.shift");
            frame();
            assertEquals(MenuTab.PRESTIGE, menu().tab());
            Host.mc().setScreen(null);
        }, "stextras");
    }

    // M2: a resize as the game does it (Auto GUI scale, then the open screen's resize) gives the menu its new variant.
    // At these sizes the scale is 1: TALL from 528 x 444, REGULAR from 528 x 384, COMPACT from 488 x 266, SURVIVAL below.
    @Test
    void aResizedWindowLaysTheOpenMenuOutAgain() {
        Host.joined();
        Host.run("key e");
        assertEquals(MenuLayout.Variant.SURVIVAL, menu().layout().variant());
        String[] sizes = {"854 400 REGULAR", "528 444 TALL", "528 443 REGULAR", "528 384 REGULAR", "528 383 COMPACT",
                "527 1000 COMPACT", "488 266 COMPACT", "487 266 SURVIVAL", "488 265 SURVIVAL"};
        try {
            for (String s : sizes) {
                Host.run("window " + s.substring(0, s.lastIndexOf(' ')));
                assertEquals(s.substring(s.lastIndexOf(' ') + 1), menu().layout().variant().name(), s);
            }
        } finally {
            Host.run("window 854 480");
        }
    }

    // M5 from the save: its helmet is drawn in the helmet slot where the character tab lays it.
    @Test
    void theSavesHelmetShowsOnTheCharacterTab() throws IOException {
        Host.joined();
        // The pointer to the corner, off the slots, wherever an earlier test clicked last.
        Host.run("scroll 0 0 0");
        Host.run("key e");
        Slot helmet = menu().getMenu().slots.get(5);
        // Past the menu's 140 ms settle, the frame stands still.
        Host.run("tick 3");
        Host.run("shot target/menu1-save.png");
        var shot = ImageIO.read(new File("target/menu1-save.png"));
        MenuLayout l = menu().layout();
        assertEquals(0x8B8B8B, shot.getRGB(2 * (l.x0() + helmet.x + 8), 2 * (l.y0() + helmet.y + 8)) & 0xFFFFFF);
    }

    @Test
    void trayActionsWaitForAnEmptyCursor() {
        Minecraft mc = Host.joined();
        Host.withMods(() -> {
            Host.run("key e");
            // The survival column fills from the top: Curios, map, archives, settings.
            Rect[] tray = menu().layout().tray();
            int sent = PacketDistributor.getSentToServer().size();
            ItemStack gem = new ItemStack(new Item("item.test.gem"));
            menu().getMenu().setCarried(gem);
            click(tray[0]);
            click(tray[1]);
            assertTrue(sentSince(sent).isEmpty());
            assertInstanceOf(UnifiedMenuScreen.class, mc.screen);
            assertSame(gem, menu().getMenu().getCarried());
            menu().getMenu().setCarried(ItemStack.EMPTY);
            // The tray follows the cursor on the next frame.
            frame();
            click(tray[0]);
            assertInstanceOf(CPacketOpenCurios.class, sentSince(sent).get(0));
            click(tray[1]);
            assertInstanceOf(LargeMapScreen.class, mc.screen);
        }, "curios", "ftbchunks");
    }

    // The save carries its backpack in main inventory slot 17.
    @Test
    void backpackEntryOpensTheCarriedBackpack() {
        Host.joined();
        Host.withMods(() -> {
            Host.run("key e");
            int sent = PacketDistributor.getSentToServer().size();
            click(menu().layout().tray()[0]);
            BackpackOpenPayload p = assertInstanceOf(BackpackOpenPayload.class, sentSince(sent).get(0));
            assertEquals(17, p.slotIndex());
            Host.mc().setScreen(null);
        }, "sophisticatedbackpacks");
    }

    @Test
    void archivesOpenTheWikiAndEliteCodexAndTheFirstOpenAsksForTitles() {
        Minecraft mc = Host.joined();
        Host.withMods(() -> {
            int sent = PacketDistributor.getSentToServer().size();
            Host.run("key e");
            assertTrue(sentSince(sent).stream().anyMatch(p -> p instanceof RequestTitleDataPacket));
            Rect archives = menu().layout().tray()[0];
            click(archives);
            // The survival archives menu opens right of its button; rows are 18 px under a 3 px pad.
            Host.run("click " + (archives.right() + 20) + " " + (archives.y() + 12));
            assertInstanceOf(FoxWikiScreen.class, mc.screen);
            mc.setScreen(null);
            Host.run("key e");
            click(archives);
            Host.run("click " + (archives.right() + 20) + " " + (archives.y() + 30));
            assertInstanceOf(CodexScreen.class, mc.screen);
        }, "foxwiki", "elitetensura");
    }

    @Test
    void slotsFollowEachLayoutVariantHideOffTheCharacterTabAndGoBackOnClose() throws IOException {
        Minecraft mc = Host.joined();
        Window w = mc.getWindow();
        Slot hotbar = mc.player.inventoryMenu.slots.get(36);
        int x0 = hotbar.x, y0 = hotbar.y;
        int[][] sizes = {{854, 400}, {854, 480}, {854, 300}, {427, 240}};
        mc.player.getInventory().items.set(0, new ItemStack(new Item("item.test.gem")));
        boolean reduced = InterfaceClientConfig.UI_REDUCED_MOTION.get();
        InterfaceClientConfig.UI_REDUCED_MOTION.set(true);
        try {
            w.setGuiScale(1);
            for (int i = 0; i < sizes.length; i++) {
                w.setSize(sizes[i][0], sizes[i][1]);
                Host.run("key e");
                MenuLayout l = menu().layout();
                for (Slot s : menu().getMenu().slots) {
                    assertEquals(l.slotX()[s.index], s.x);
                    assertEquals(l.slotY()[s.index], s.y);
                }
                // The carried-over hotbar item is drawn where its slot now sits (a grey placeholder).
                Host.run("shot target/menu1-slots.png");
                int rgb = ImageIO.read(new File("target/menu1-slots.png")).getRGB(l.x0() + hotbar.x + 8, l.y0() + hotbar.y + 8);
                assertEquals(0x8B8B8B, rgb & 0xFFFFFF);
                menu().switchTab(MenuTab.STATUS);
                frame();
                assertTrue(hotbar.x <= -2000);
                mc.setScreen(null);
                assertEquals(x0, hotbar.x);
                assertEquals(y0, hotbar.y);
            }
        } finally {
            mc.player.getInventory().items.set(0, ItemStack.EMPTY);
            InterfaceClientConfig.UI_REDUCED_MOTION.set(reduced);
            w.setSize(854, 480);
            w.setGuiScale(2);
        }
    }
}
