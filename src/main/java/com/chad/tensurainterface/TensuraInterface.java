/*
 * Mod entry point that wires everything to the mod event bus when constructed: it registers the
 * common config, its load and reload listeners, network registration, a common-setup logger and
 * the common skill slots. The client bootstrap is added only on the physical client. At common
 * setup, the mod logs which optional integrations were found.
 */
package com.chad.tensurainterface;

import com.chad.tensurainterface.client.TensuraInterfaceClient;
import com.chad.tensurainterface.compat.Mods;
import com.chad.tensurainterface.config.InterfaceCommonConfig;
import com.chad.tensurainterface.network.InterfaceNetwork;
import com.chad.tensurainterface.skills.SkillSlotsCommon;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The @Mod entry point. Registers config + lifecycle listeners, hands off to the client bootstrap
// on the physical client, and announces which optional integrations were detected.
@Mod(TensuraInterface.MODID)
public final class TensuraInterface {
    public static final String MODID = "tensura_interface";
    public static final String DISPLAY_NAME = "Tempest Interface";
    public static final Logger LOG = LoggerFactory.getLogger("TensuraInterface");

    public TensuraInterface(IEventBus modBus, ModContainer container, Dist dist) {
        // Config is registered before any listener that reads it fires; values are read on
        // ModConfigEvent.Loading/.Reloading.
        container.registerConfig(ModConfig.Type.COMMON, InterfaceCommonConfig.SPEC, MODID + "-common.toml");
        modBus.addListener(ModConfigEvent.Loading.class, InterfaceCommonConfig::onConfigEvent);
        modBus.addListener(ModConfigEvent.Reloading.class, InterfaceCommonConfig::onConfigEvent);

        // InterfaceNetwork::register is added without an explicit event class, so the bus infers
        // the event type from the method's parameter.
        modBus.addListener(InterfaceNetwork::register);
        modBus.addListener(TensuraInterface::onCommonSetup);
        SkillSlotsCommon.init(modBus);
        // Branching on the Dist passed in keeps TensuraInterfaceClient from being called at all on
        // a dedicated server.
        if (dist.isClient()) {
            TensuraInterfaceClient.init(modBus, container);
        }
        LOG.info("{} {} constructed on {}", DISPLAY_NAME, container.getModInfo().getVersion(), dist);
    }

    /**
     * Builds a ResourceLocation in this mod's namespace; for example, id("hud") gives
     * tensura_interface:hud.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        LOG.info("Optional integrations present: {}", Mods.summary());
    }

}
