/*
 * Each test changes shared client config (migration seals, FTB config values, files in the config
 * folder) and puts it back in finally, since later tests join the same client. A join runs the
 * migrations, so each check sets a seal false, rejoins, and reads the result; a seal left true is
 * what makes a later join skip the move. The last test calls the value helpers directly, with no
 * client.
 */
package com.chad.tensurainterface.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;
import dev.ftb.mods.ftbchunks.client.FTBChunksClientConfig;
import dev.ftb.mods.ftbchunks.client.MinimapPosition;
import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;
import dev.ftb.mods.ftblibrary.snbt.config.BaseValue;
import dev.ftb.mods.ftblibrary.util.PanelPositioning;
import dev.ftb.mods.ftbquests.client.FTBQuestsClientConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.util.List;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

// H13, H14, H15: the one-time moves of the FTB minimap and quest tracker and the re-anchoring of other mods' configs.
class HudMigrationsTest {
    /**
     * Leaving and joining again reruns whatever the join does, so migrations and undo steps can be
     * checked join by join.
     */
    private static void rejoin() {
        Host.leave();
        Host.run("join");
    }

    @Test
    void ftbMinimapAndTrackerMoveOnceAndTierSyncIsUndone() {
        Host.start();
        // Both lists share one order, so the finally block can restore each seal by index.
        var seals = List.of(InterfaceClientConfig.HUD_MIGRATED_FTBCHUNKS_V1, InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1);
        List<Boolean> was = seals.stream().map(ModConfigSpec.ConfigValue::get).toList();
        Host.withMods(() -> {
            try {
                // With both seals false, the coming join treats the moves as not yet done.
                seals.forEach(s -> s.set(false));
                rejoin();
                assertEquals(MinimapPosition.BOTTOM_RIGHT, FTBChunksClientConfig.MINIMAP_POSITION.get());
                // The saved text proves the move was written to the config file, not only set in
                // memory.
                assertTrue(ConfigManager.getInstance().saved.get("ftbchunks-client").contains("minimap_position=BOTTOM_RIGHT"));
                // The frame drawn after the join already tier-synced the tracker in memory; the moved values are saved.
                String quests = ConfigManager.getInstance().saved.get("ftbquests-client");
                assertTrue(quests.contains("pinned_quests_pos=BOTTOM_RIGHT") && quests.contains("pinned_quests_scale=0.75"), quests);
                // Both seals are now true, which is what keeps the second join from moving
                // anything again.
                assertTrue(seals.get(0).get() && seals.get(1).get());
                // XS tier: the frame's TierSync hides the info lines and records the undo.
                var m = HudLayersTest.layout().minimap();
                HudLayersTest.frame();
                // The layout's minimap is checked as a square at its x and y, with its size for
                // both sides.
                assertTrue(HudLayersTest.drawn(HudLayersTest.frame(), new Rect(m.x(), m.y(), m.size(), m.size())) > 0, "minimap frame");
                assertTrue(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get().contains("ftbchunks:biome"));
                // A non-empty undo list gives the next join something to restore.
                assertFalse(InterfaceClientConfig.HUD_TIER_SYNC_UNDO.get().isEmpty());
                // The player moves both elsewhere: the next join undoes TierSync but moves nothing again.
                FTBChunksClientConfig.MINIMAP_POSITION.set(MinimapPosition.TOP_LEFT);
                FTBQuestsClientConfig.PINNED_QUESTS_POS.set(PanelPositioning.TOP_RIGHT);
                rejoin();
                // The player's TOP_LEFT and TOP_RIGHT survive because the seals stayed true.
                assertEquals(MinimapPosition.TOP_LEFT, FTBChunksClientConfig.MINIMAP_POSITION.get());
                assertEquals(PanelPositioning.TOP_RIGHT, FTBQuestsClientConfig.PINNED_QUESTS_POS.get());
                assertFalse(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get().contains("ftbchunks:biome"));
                // The undo list is emptied once it has been applied, so it runs only once.
                assertTrue(InterfaceClientConfig.HUD_TIER_SYNC_UNDO.get().isEmpty());
            } finally {
                Host.leave();
                // Every public field of both FTB config classes goes back to its default, so later
                // tests start from the defaults.
                for (var f : FTBChunksClientConfig.class.getFields()) reset(f);
                for (var f : FTBQuestsClientConfig.class.getFields()) reset(f);
                for (int i = 0; i < seals.size(); i++) seals.get(i).set(was.get(i));
                InterfaceClientConfig.HUD_TIER_SYNC_UNDO.set(List.of());
            }
        }, "ftbchunks", "ftbquests");
    }

    @SuppressWarnings("unchecked")
    private static void reset(java.lang.reflect.Field f) {
        try {
            // Fields are static, hence get(null); fields that are not a BaseValue are skipped, and
            // the cast lets the default be written back whatever its type.
            if (f.get(null) instanceof BaseValue<?> v) ((BaseValue<Object>) v).set(v.defaultValue);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // H15: values still at the old defaults move once; a player's own value and a second join are left alone.
    @Test
    void otherModsHudConfigsAreReanchoredOnce() throws Exception {
        Host.start();
        Path dir = FMLPaths.CONFIGDIR.get();
        Path malum = dir.resolve("malum-client.toml"), ars = dir.resolve("ars_nouveau-client.toml");
        Files.createDirectories(dir);
        // Both files hold the values the migration treats as old defaults, written before the join
        // that migrates them.
        Files.writeString(malum, "[ui]\nshieldY = 47\n");
        Files.writeString(ars, "[overlays]\nxManaBar = 5\nyManaBar = 0\n");
        boolean was = InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1.get();
        InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1.set(false);
        try {
            rejoin();
            assertTrue(InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1.get());
            // 47 matches an old default, so the join rewrites it to 116.
            assertTrue(Files.readString(malum).contains("shieldY = 116"), Files.readString(malum));
            assertTrue(Files.readString(ars).contains("xManaBar = 5"), Files.readString(ars));
            // 0 matches an old default and is rewritten to -63, while xManaBar above keeps its 5.
            assertTrue(Files.readString(ars).contains("yManaBar = -63"));
            Files.writeString(malum, "[ui]\nshieldY = 47\n");
            rejoin();
            // The seal is true now, so the same old value stays 47.
            assertTrue(Files.readString(malum).contains("shieldY = 47"));
        } finally {
            InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1.set(was);
            // Files.delete throws if a file is gone, so both must still exist here.
            Files.delete(malum);
            Files.delete(ars);
        }
    }

    @Test
    void anchorValuesMatchAcrossWidthsAndKeepTheStoredType() {
        // An int matches a stored long of equal value; 47.5 does not, an enum matches its name,
        // and unequal strings do not match.
        assertTrue(HudMigrations.matches(47, List.of(47L)));
        assertFalse(HudMigrations.matches(47.5, List.of(47L)));
        assertTrue(HudMigrations.matches(DayOfWeek.MONDAY, List.of("MONDAY")));
        assertFalse(HudMigrations.matches("Always", List.of("Hotbar")));
        // The new value takes the stored value's type: 70L becomes an Integer 70 and -63L becomes
        // -63.0; a name becomes the enum constant, and a name with no constant stays a string.
        assertEquals(70, HudMigrations.coerce(0, 70L));
        assertEquals(-63.0, HudMigrations.coerce(0.0, -63L));
        assertEquals(DayOfWeek.FRIDAY, HudMigrations.coerce(DayOfWeek.MONDAY, "FRIDAY"));
        assertEquals("TopLeft", HudMigrations.coerce(DayOfWeek.MONDAY, "TopLeft"));
        // A file that is not there gives 0.
        assertEquals(0, HudMigrations.migrateFile("absent-client.toml", HudMigrations.ANCHORS));
    }
}
