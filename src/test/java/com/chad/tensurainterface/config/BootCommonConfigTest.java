package com.chad.tensurainterface.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

// B2: the common config as the host loads it, its reload listeners, and reads before load.
class BootCommonConfigTest {
    static ModConfig config(String file) {
        Host.start();
        return ModConfigs.getFileMap().values().stream().filter(c -> c.getFileName().equals(file)).findFirst().orElseThrow();
    }

    @Test
    void hostLoadsTheCommonConfigWithItsDefaults() {
        ModConfig config = config(InterfaceCommonConfig.FILE_NAME);
        assertTrue(InterfaceCommonConfig.SPEC.isLoaded());
        assertTrue(InterfaceCommonConfig.enabled());
        assertTrue(InterfaceCommonConfig.get(InterfaceCommonConfig.CLEAR_RESERVED_SLOTS));
        assertEquals(true, config.getLoadedConfig().config().get("skill_slots.clear_reserved_slots"));
    }

    // Switched off in the loaded file, the master switch still reads as its default, on, through a spec not loaded yet.
    @Test
    void readsFallBackToTheDefaultBeforeLoad() {
        Host.start();
        InterfaceCommonConfig.ENABLED.set(false);
        try {
            assertTrue(InterfaceCommonConfig.read(new ModConfigSpec.Builder().build(), InterfaceCommonConfig.ENABLED));
        } finally {
            InterfaceCommonConfig.ENABLED.set(true);
        }
    }

    @Test
    void reloadRunsListenersOfThisSpecOnlyAndSurvivesAFailingOne() {
        // Started first, so the start's own config events come before the listeners. They can't be removed, so
        // they go quiet once the test is done.
        Host.start();
        AtomicBoolean live = new AtomicBoolean(true);
        AtomicInteger runs = new AtomicInteger();
        InterfaceCommonConfig.onReload(() -> {
            if (live.get() && runs.incrementAndGet() > 0) throw new IllegalStateException("listener fails");
        });
        InterfaceCommonConfig.onReload(() -> {
            if (live.get()) runs.incrementAndGet();
        });
        try {
            InterfaceCommonConfig.onConfigEvent(new ModConfigEvent.Reloading(config("tensura_interface-client.toml")));
            assertEquals(0, runs.get());
            InterfaceCommonConfig.onConfigEvent(new ModConfigEvent.Reloading(config(InterfaceCommonConfig.FILE_NAME)));
            assertEquals(2, runs.get());
        } finally {
            live.set(false);
        }
    }
}
