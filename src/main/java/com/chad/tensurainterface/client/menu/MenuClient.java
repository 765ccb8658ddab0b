package com.chad.tensurainterface.client.menu;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.ftblibrary.FtbLibraryCompat;
import com.chad.tensurainterface.client.compat.stextras.StExtrasCompat;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.menu.action.MenuActions;
import com.chad.tensurainterface.client.menu.view.PrestigeView;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.tensura.client.screen.StatusScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Wires the unified menu: it opens instead of the survival inventory (E), Tensura's Status menu
 * (B) and SlimeThroneExtras' Prestige and Skill Lock screens, each per its client config switch.
 */
public final class MenuClient {
    private MenuClient() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // LOWEST priority lets the swap see the screen left by every other listener.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, MenuClient::onScreenOpening);
    }

    static void onScreenOpening(ScreenEvent.Opening event) {
        // The config is read on each open, so a change takes effect on the next one.
        if (!InterfaceClientConfig.enabled()) return;
        Screen next = event.getNewScreen();
        LocalPlayer player = Minecraft.getInstance().player;
        if (next == null || player == null) return;
        MenuTab tab = null;
        // Exact class checks: subclasses of the vanilla inventory belong to other mods.
        if (next.getClass() == InventoryScreen.class) {
            // Creative and spectator players keep the vanilla screens.
            if (InterfaceClientConfig.get(InterfaceClientConfig.MENU_REPLACE_INVENTORY)
                    && !player.isCreative() && !player.isSpectator()) {
                tab = MenuTab.INVENTORY;
            }
        } else if (next instanceof StatusScreen) {
            if (InterfaceClientConfig.get(InterfaceClientConfig.MENU_REPLACE_TENSURA_MAIN)) {
                tab = MenuTab.STATUS;
            }
        } else if (Mods.slimeThroneExtras() && MenuTab.PRESTIGE.available()
                && InterfaceClientConfig.get(InterfaceClientConfig.MENU_REPLACE_STEXTRAS)) {
            PrestigeModel.Section section = prestigeSection(next);
            // The classic screen opened on purpose from the codex passes through once.
            if (section != null && !MenuActions.takeBypass()) {
                PrestigeView.preselect(section);
                tab = MenuTab.PRESTIGE;
            }
        }
        if (tab != null) {
            // FTB Library's sidebar stays off the codex, whose tray holds the same links.
            if (Mods.isLoaded("ftblibrary")) FtbLibraryCompat.blacklist(UnifiedMenuScreen.class.getName());
            event.setNewScreen(new UnifiedMenuScreen(player, tab));
        }
    }

    /** The Prestige section for one of SlimeThroneExtras' screens, or null for any other screen. */
    private static PrestigeModel.Section prestigeSection(Screen screen) {
        // A failing optional integration leaves the mod's own screen in place.
        try {
            return StExtrasCompat.prestigeSection(screen);
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("SlimeThroneExtras screen check failed", e);
            return null;
        }
    }
}
