package com.chad.tensurainterface.client.container;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;

/** Client wiring for the container theme: the built-in theme pack, the texture-ownership reset, the chrome. */
public final class ContainerClient {

    private ContainerClient() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // The pack is offered to the client resource repository; ThemeTextures forgets its answers on reload.
        modBus.addListener(ThemePack::onAddPackFinders);
        modBus.addListener(ThemeTextures::onRegisterReloadListeners);
        // The chrome paints behind the container panel, right after the screen's background.
        NeoForge.EVENT_BUS.addListener(ContainerChrome::onBackgroundRendered);
    }
}
