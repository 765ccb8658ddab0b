package com.chad.tensurainterface.client.rebirth;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.rebirth.art.RacePortraits;
import com.chad.tensurainterface.client.rebirth.data.RaceTexts;

import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Wires Tempest Rebirth: the swap of Tensura's reincarnation screen and the
 * reload of the race portraits, and the Race Compendium the codex archives open.
 */
public final class RebirthClient {
    private RebirthClient() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // LOWEST priority lets the swap see the screen left by every other listener.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RebirthClient::onScreenOpening);
        modBus.addListener(RebirthClient::onRegisterReloadListeners);
    }

    static void onScreenOpening(ScreenEvent.Opening event) {
        Screen requested = event.getNewScreen();
        // The exact class check never re-wraps a TempestReincarnationScreen or another mod's subclass.
        if (requested == null || requested.getClass() != ReincarnationScreen.class) return;
        // Read on every open: the master switch, the kill switch, and a failure earlier this session.
        if (!InterfaceClientConfig.enabled() || !InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_SCREEN)
                || RebirthGuard.broken()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        ReincarnationScreen old = (ReincarnationScreen) requested;
        try {
            event.setNewScreen(new TempestReincarnationScreen(old.getMenu(), mc.player.getInventory(), old.getTitle()));
        } catch (RuntimeException | LinkageError t) {
            // Tensura's screen stays in the event, so the player can still choose a race, and later opens keep it.
            TensuraInterface.LOG.error("Tempest Rebirth could not be built; keeping Tensura's reincarnation screen", t);
            RebirthGuard.markBroken();
        }
    }

    /** Opens the Race Compendium (a browse page over every registered race); closing it returns to the open screen. */
    public static void openCompendium() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        Screen from = mc.screen;
        // An empty pool lists every race; a browse page never submits, so the menu stays on the client.
        ReincarnationMenu menu = new ReincarnationMenu(0, player.getInventory(), List.of(), List.of(), false);
        mc.setScreen(new TempestReincarnationScreen(menu, player.getInventory(),
                Component.translatable("tensura_interface.rebirth.compendium"), true, () -> from));
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            RacePortraits.reload(manager);
            // A language or pack change can change the race texts.
            RaceTexts.clear();
        });
    }
}
