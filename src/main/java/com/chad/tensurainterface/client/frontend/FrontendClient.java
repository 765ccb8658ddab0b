package com.chad.tensurainterface.client.frontend;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;

/** Client wiring for the frontend theme. */
public final class FrontendClient {

    private FrontendClient() {}

    public static void init(IEventBus modEventBus, ModContainer container) {
        // LOWEST, so other mods' handlers run first.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FrontendTheme::onOpening);
        // At LOWEST, onOpening sees the new screen after other handlers may have replaced it, so
        // the stamp lands on the screen that actually opens.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FrontendTheme::onInit);
    }
}
