/*
 * Each test goes through Host, which runs the client only on its first start call and then returns
 * the same saved log, so these assertions hold whichever test runs first.
 */
package com.chad.tensurainterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.client.TensuraInterfaceClient;
import com.chad.tensurainterface.compat.Mods;

import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

// B1: the host constructs the mod; the client part starts once and the integration report names the mods present.
class BootIntegrationTest {
    @Test
    void hostStartsTheClientPartWithItsConfigScreenAndNoIntegrations() {
        String log = Host.start();
        assertTrue(log.contains("constructed com.chad.tensurainterface.TensuraInterface"), log);
        ModContainer container = ModList.get().getModContainerById(TensuraInterface.MODID).orElseThrow();
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isPresent());
        // Only this mod's config files are counted, and their names are sorted first, so the order
        // the file map yields them in does not matter.
        assertEquals(List.of("tensura_interface-client.toml", "tensura_interface-common.toml"), ModConfigs.getFileMap().values()
                .stream().filter(c -> c.getModId().equals(TensuraInterface.MODID)).map(ModConfig::getFileName).sorted().toList());
        assertEquals("none", Mods.summary());
    }

    @Test
    void integrationReportListsPresentModsInItsOwnOrder() {
        // The ids are added in a different order from the expected string, and the unrelated id is
        // not in the summary's list, so this checks that the summary keeps its own fixed order and
        // skips unknown ids.
        Host.withMods(() -> assertEquals("ftbchunks, curios, tensuramoreoverlord", Mods.summary()),
                "tensuramoreoverlord", "curios", "ftbchunks", "unrelated");
    }

    @Test
    void secondClientInitThrows() {
        // The host's start has already run the client init once, so the call below is the second
        // one.
        Host.start();
        ModContainer container = ModList.get().getModContainerById(TensuraInterface.MODID).orElseThrow();
        assertThrows(IllegalStateException.class,
                () -> TensuraInterfaceClient.init(container.getEventBus(), container));
    }
}
