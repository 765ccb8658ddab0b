package com.chad.tensurainterface.client.menu;

import static com.chad.tensurainterface.client.menu.MenuOpenTest.menu;
import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.layout.Rect;

import dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.client.gui.CuriosScreen;

// M3's Curios and Backpack buttons as the start's server answers their payloads; X5's sidebar blacklist.
class TrayServerTest {
    @AfterEach
    void leave() {
        Host.leave();
    }

    static String clickTray(int index) {
        Rect r = menu().layout().tray()[index];
        return Host.run("click " + r.centerX() + " " + r.centerY());
    }

    @Test
    void curiosButtonOpensTheCuriosScreenOnTheServersAnswer() {
        Minecraft mc = Host.joined();
        Host.withMods(() -> {
            Host.run("key e");
            String out = clickTray(0);
            assertTrue(out.contains("sent: curios:open_curios [carried=empty]"), out);
            Host.run("tick 1");
            assertInstanceOf(CuriosScreen.class, mc.screen);
        }, "curios");
    }

    @Test
    void backpackButtonOpensTheSavesBackpack() {
        Minecraft mc = Host.joined();
        Host.withMods(() -> {
            Host.run("key e");
            clickTray(0);
            Host.run("tick 1");
            // The sample's backpack has 27 slots, above the player's 36.
            assertEquals(27 + 36, assertInstanceOf(StorageScreenBase.class, mc.screen).getMenu().slots.size());
        }, "sophisticatedbackpacks");
    }

    @Test
    void ftbSidebarShowsOnContainerScreensButNotOnTheCodex() {
        Minecraft mc = Host.joined();
        Host.withMods(() -> {
            Host.run("open chest");
            assertEquals(List.of("Quests"), sidebars(mc).get(0).labels());
            Host.run("key escape");
            Host.run("key e");
            assertTrue(sidebars(mc).isEmpty());
        }, "ftblibrary", "ftbquests");
    }

    static List<SidebarGroupGuiButton> sidebars(Minecraft mc) {
        return mc.screen.children().stream().filter(c -> c instanceof SidebarGroupGuiButton).map(c -> (SidebarGroupGuiButton) c).toList();
    }
}
