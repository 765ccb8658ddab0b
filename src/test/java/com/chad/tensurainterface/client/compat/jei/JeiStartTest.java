package com.chad.tensurainterface.client.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.standin.JeiClient;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

// X1, X2 and R7 from the start with JEI present: JEI loads both plugins at join and lays its list out by what they report.
class JeiStartTest {
    private static List<String> cells() {
        return JeiClient.listCells(Host.mc().screen).stream().map(r -> r.getX() + "," + r.getY()).toList();
    }

    // X1: the list beside the menu's inventory tab, whose crafting arrow opens the crafting recipes; none beside the
    // status tab (unless asked for on all tabs) or the rebirth screen.
    @Test
    void theMenuShowsJeiOnItsInventoryTabAndItsArrowOpensRecipes() {
        Host.withMods(() -> {
            Host.leave();
            try {
                Minecraft mc = Host.joined();
                Host.run("key e");
                UnifiedMenuScreen menu = (UnifiedMenuScreen) mc.screen;
                assertFalse(cells().isEmpty());
                // The arrow: 162, 52 into the smallest panel, 18 by 14.
                Host.run("click " + (menu.getGuiLeft() + 170) + " " + (menu.getGuiTop() + 58));
                assertEquals(List.of(RecipeTypes.CRAFTING), ((JeiClient.RecipesScreen) mc.screen).types());
                mc.setScreen(new UnifiedMenuScreen(mc.player, MenuTab.STATUS));
                assertTrue(cells().isEmpty());
                // Asked for on every tab, the list shows beside the status tab too.
                InterfaceClientConfig.MENU_JEI_ALL_TABS.set(true);
                assertFalse(cells().isEmpty());
                Host.run("reincarnate");
                assertTrue(cells().isEmpty());
            } finally {
                InterfaceClientConfig.MENU_JEI_ALL_TABS.set(false);
                Host.leave();
            }
        }, "jei");
    }

    // X2: the chest's pillars keep the list off them: the first column (305 = the 176 wide chest at 125, plus 4)
    // starts below the right pillar's top (32) only once the chrome is off.
    @Test
    void theListKeepsOffTheChestsPillars() {
        Host.withMods(() -> {
            Host.leave();
            try {
                Host.joined();
                Host.run("open chest");
                assertTrue(cells().containsAll(List.of("305,14", "323,32")));
                assertFalse(cells().contains("305,32"));
                InterfaceClientConfig.CONTAINERS_CHROME.set(false);
                assertTrue(cells().contains("305,32"));
            } finally {
                InterfaceClientConfig.CONTAINERS_CHROME.set(true);
                Host.leave();
            }
        }, "jei");
    }
}
