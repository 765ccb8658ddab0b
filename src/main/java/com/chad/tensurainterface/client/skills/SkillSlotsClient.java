package com.chad.tensurainterface.client.skills;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.skills.SkillSlotsCommon;

import io.github.manasmods.manascore.keybind.api.ManasKeybinding;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side wiring for the skill slots (slots 4-8): registers the new-slot keybinds, runs the
 * C1 self-check (logged only), and ticks the cooldown tracker.
 *
 * <ul>
 *   <li>{@code FMLConstructModEvent} - key registration.</li>
 *   <li>{@code FMLClientSetupEvent} - deferred self-check (handlers + keys).</li>
 *   <li>{@link ClientTickEvent.Post} - the client cooldown mirror, per client tick.</li>
 *   <li>{@link ClientPlayerNetworkEvent.LoggingOut} - disconnect/world change drops held state.</li>
 * </ul>
 */
public final class SkillSlotsClient {

    /** Fully-qualified owner of both C1 targets. */
    private static final String PLAYER_INPUT_HANDLER = "io.github.manasmods.tensura.handler.client.PlayerInputHandler";

    private SkillSlotsClient() {}

    public static void init(IEventBus bus, ModContainer container) {
        // The key registration is queued work; repeat calls are harmless because register() guards
        // itself.
        bus.addListener(FMLConstructModEvent.class,
                event -> event.enqueueWork(SkillKeys::register));
        bus.addListener(FMLClientSetupEvent.class,
                event -> event.enqueueWork(SkillSlotsClient::selfCheck));

        // The player is passed as it is, so it is null whenever no world is loaded.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class,
                event -> CooldownTracker.tick(Minecraft.getInstance().player));
        // Runs on disconnect and world change. Held skills are dropped without sending releases,
        // then the cooldown and bar caches are cleared, so nothing from the old session carries
        // over.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> {
            SkillKeys.dropHeld();
            CooldownTracker.reset();
            SkillBar.clearCaches();
        });
    }

    /**
     * Logs whether both C1 handler methods are present and which keys the new slots use; a
     * missing handler or missing first mapping is logged as a warning.
     */
    public static void selfCheck() {
        // The handlers are looked up by their generated method names, so a renamed handler shows
        // as false here.
        boolean scroll = SkillSlotsCommon.hasHandler(PLAYER_INPUT_HANDLER, "tensuraInterface$scrollExtraSlots");
        boolean numberKeys = SkillSlotsCommon.hasHandler(PLAYER_INPUT_HANDLER, "tensuraInterface$numberKeyExtraSlots");
        StringBuilder keys = new StringBuilder();
        ManasKeybinding[] mappings = SkillKeys.newMappings();
        for (int i = 0; i < mappings.length; i++) {
            ManasKeybinding mapping = mappings[i];
            // Same 1-based numbering as describeDefaults: index 0 is slot 4.
            keys.append(i == 0 ? "" : ", ").append(i + 3 + 1).append('=')
                    .append(mapping == null ? "MISSING"
                            : mapping.getName() + "->" + mapping.getKey().getName()
                                    + " [" + KeyLabels.of(mapping) + "]");
        }
        String report = String.format(
                "8-slot client self-check: C1 scroll=%s numberKey=%s | keys: %s", scroll, numberKeys, keys);
        // Only the first mapping decides info or warning. A missing later mapping shows as MISSING
        // in the report but still logs at info.
        if (scroll && numberKeys && mappings[0] != null) {
            TensuraInterface.LOG.info(report);
        } else {
            TensuraInterface.LOG.warn(report
                    + " (C1 targets are synthetic lambdas; a Tensura update may rename them)");
        }
    }
}
