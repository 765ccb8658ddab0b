package com.chad.tensurainterface.client.compat.jei;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.rebirth.TempestReincarnationScreen;

import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// X1, X2, R7: JEI loads both @JeiPlugin classes and calls their registrations; these are JEI's side of that.
@SuppressWarnings({"rawtypes", "unchecked"})
class JeiPluginsTest {
    private final Map<Class<?>, IGuiContainerHandler> containers = new HashMap<>();
    private final Map<Class<?>, IScreenHandler> screens = new HashMap<>();

    /** Loads a plugin as JEI does and records what it registers. */
    private IModPlugin load(String name, String uid) throws Exception {
        Class<?> c = Class.forName("com.chad.tensurainterface.client.compat.jei." + name);
        assertNotNull(c.getAnnotation(JeiPlugin.class));
        IModPlugin plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
        assertEquals(uid, plugin.getPluginUid().toString());
        plugin.registerGuiHandlers(new IGuiHandlerRegistration() {
            public void addGuiContainerHandler(Class type, IGuiContainerHandler handler) {
                containers.put(type, handler);
            }

            public void addGenericGuiContainerHandler(Class type, IGuiContainerHandler handler) {
                containers.put(type, handler);
            }

            public void addGuiScreenHandler(Class type, IScreenHandler handler) {
                screens.put(type, handler);
            }
        });
        return plugin;
    }

    private static List<String> rects(List<Rect2i> areas) {
        return areas.stream().map(r -> r.getX() + "," + r.getY() + "," + r.getWidth() + "," + r.getHeight()).toList();
    }

    @AfterEach
    void close() {
        Host.mc().setScreen(null);
    }

    @Test
    void theRebirthScreenIsAllGuiAndTheCodexHidesJeiOffTheInventoryTab() throws Exception {
        load("TempestJeiPlugin", "tensura_interface:jei");
        Minecraft mc = Host.joined();
        mc.setScreen(new ReincarnationScreen(new ReincarnationMenu(7, mc.player.getInventory(), List.of(), List.of(), false),
                mc.player.getInventory(), Component.literal("Reincarnation")));
        IGuiProperties p = screens.get(TempestReincarnationScreen.class).apply(mc.screen);
        assertSame(TempestReincarnationScreen.class, p.screenClass());
        assertEquals(List.of(0, 0, 427, 240, 427, 240), List.of(p.guiLeft(), p.guiTop(), p.guiXSize(), p.guiYSize(), p.screenWidth(), p.screenHeight()));
        // The codex: JEI beside the inventory tab, the crafting arrow a recipe lookup.
        UnifiedMenuScreen menu = new UnifiedMenuScreen(mc.player, MenuTab.INVENTORY);
        mc.setScreen(menu);
        assertNull(screens.get(UnifiedMenuScreen.class).apply(menu));
        IGuiContainerHandler h = containers.get(UnifiedMenuScreen.class);
        IGuiClickableArea click = (IGuiClickableArea) h.getGuiClickableAreas(menu, 0, 0).iterator().next();
        // The arrow, 18 by 14, sits 134, 28 into the slot block, which the smallest panel places 28, 24 in: JEI takes it
        // relative to the gui.
        assertEquals(List.of("162,52,18,14"), rects(List.of(click.getArea())));
        assertEquals(List.of(RecipeTypes.CRAFTING), click.getRecipeTypes());
        menu = new UnifiedMenuScreen(mc.player, MenuTab.STATUS);
        mc.setScreen(menu);
        assertEquals(240, screens.get(UnifiedMenuScreen.class).apply(menu).guiYSize());
        assertTrue(h.getGuiClickableAreas(menu, 0, 0).isEmpty());
        InterfaceClientConfig.MENU_JEI_ALL_TABS.set(true);
        try {
            assertNull(screens.get(UnifiedMenuScreen.class).apply(menu));
        } finally {
            InterfaceClientConfig.MENU_JEI_ALL_TABS.set(false);
        }
    }

    @Test
    void everyContainerReportsItsChromeToJei() throws Exception {
        load("ContainerJeiPlugin", "tensura_interface:jei_containers");
        IGuiContainerHandler h = containers.get(AbstractContainerScreen.class);
        ContainerScreen chest = new ContainerScreen(new AbstractContainerMenu(1) {}, null, Component.literal("Chest"));
        Host.joined().setScreen(chest);
        List<String> areas = rects(h.getGuiExtraAreas(chest));
        // The cartouche and the two pillars: 7 wide, 2 off the 176 x 166 panel at 125, 37, 4 past it above and below.
        assertEquals(3, areas.size());
        assertEquals(List.of("116,33,7,174", "303,33,7,174"), areas.subList(1, 3));
        InterfaceClientConfig.CONTAINERS_CHROME.set(false);
        try {
            assertTrue(h.getGuiExtraAreas(chest).isEmpty());
        } finally {
            InterfaceClientConfig.CONTAINERS_CHROME.set(true);
        }
    }
}
