/*
 * Registers the title shader loader on the mod bus and both title screen swap listeners on the
 * NeoForge game bus.
 */
package com.chad.tensurainterface.client.title;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Wires the title replacement and its animated shader. */
public final class TitleClient {
    private TitleClient() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(TitleAnimation::registerShaders);
        // LOWEST priority lets the swap inspect the screen after other listeners have had their
        // chance to change it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, TitleScreenSwap::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, TitleScreenSwap::onClientTick);
    }
}
