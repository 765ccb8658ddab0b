package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.tempest.HudBoardScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side setup for the HUD: layer registration, a reload listener that
 * clears skill caches, the HUD event hooks, and the /tempestui hudboard
 * client command.
 */
public final class HudClient {
    private HudClient() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(HudLayers::onRegisterLayers);
        modBus.addListener(HudClient::onRegisterReloadListeners);
        HudEvents.register();

        // Client commands are registered separately from the server tree.
        NeoForge.EVENT_BUS.addListener(HudClient::onRegisterCommands);
        // Opens the HUD board on the tick after the command ran.
        NeoForge.EVENT_BUS.addListener(HudClient::onClientTick);
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Resource reloads drop the cached skill data.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> HudSkills.clearCaches());
    }

    /**
     * Set by the command and read only in onClientTick.
     */
    private static boolean openBoardNextTick;

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("tempestui")
                        .then(Commands.literal("hudboard")
                                // Deferred to the next client tick.
                                .executes(ctx -> {
                                    openBoardNextTick = true;
                                    // Brigadier treats 1 as one successful execution.
                                    return 1;
                                })));
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        if (openBoardNextTick) {
            // Cleared before opening the screen, so a throwing setScreen cannot reopen the board
            // on every tick.
            openBoardNextTick = false;
            Minecraft mc = Minecraft.getInstance();
            mc.setScreen(new HudBoardScreen());
        }
    }
}
