package com.chad.tensurainterface.client;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.container.ContainerClient;
import com.chad.tensurainterface.client.frontend.FrontendClient;
import com.chad.tensurainterface.client.hud.HudClient;
import com.chad.tensurainterface.client.menu.MenuClient;
import com.chad.tensurainterface.client.rebirth.RebirthClient;
import com.chad.tensurainterface.client.skills.SkillSlotsClient;
import com.chad.tensurainterface.client.title.TitleClient;
import com.chad.tensurainterface.client.ui.UiClient;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// Client-only bootstrap. Anything that touches a class loaded only on the physical client (the client
// config screen, client events/keybinds) lives here, never on the common TensuraInterface path, so
// a dedicated server never classloads them.
public final class TensuraInterfaceClient {
    /**
     * Guards against a second init, which would register the client config and every listener
     * twice.
     */
    private static boolean initialised;

    private TensuraInterfaceClient() {}

    public static void init(IEventBus modBus, ModContainer container) {
        if (initialised) {
            throw new IllegalStateException("TensuraInterfaceClient.init called twice");
        }
        // The flag is set before any registration, so a re-entrant call from a feature init also
        // throws.
        initialised = true;

        // Register the CLIENT config spec and wire its load/reload event so the feature toggles
        // in InterfaceClientConfig actually do something.
        container.registerConfig(ModConfig.Type.CLIENT, InterfaceClientConfig.SPEC, TensuraInterface.MODID + "-client.toml");
        // Both events go to the same handler, so the toggles refresh on reload as well as on first
        // load.
        modBus.addListener(ModConfigEvent.Loading.class, InterfaceClientConfig::onConfigEvent);
        modBus.addListener(ModConfigEvent.Reloading.class, InterfaceClientConfig::onConfigEvent);

        // Hook NeoForge's built-in config screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);

        modBus.addListener(TensuraInterfaceClient::onClientSetup);

        // Feature init.
        TitleClient.init(modBus, container);
        // Feature inits run after the client config is registered and after its load listeners are
        // added.
        FrontendClient.init(modBus, container);
        MenuClient.init(modBus, container);
        HudClient.init(modBus, container);
        SkillSlotsClient.init(modBus, container);
        UiClient.init(modBus, container);
        ContainerClient.init(modBus, container);
        RebirthClient.init(modBus, container);

        TensuraInterface.LOG.info("{} client init done", TensuraInterface.DISPLAY_NAME);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // This only logs whatever InterfaceClientConfig.enabled() returns when client setup fires.
        TensuraInterface.LOG.info("{} client setup (client config enabled = {})", TensuraInterface.DISPLAY_NAME, InterfaceClientConfig.enabled());
    }
}
