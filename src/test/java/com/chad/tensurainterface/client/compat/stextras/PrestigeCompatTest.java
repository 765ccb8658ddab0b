/*
 * Checks PrestigeCompat.snapshot before and inside Host.withMods for stextras, and the soul level
 * before and after SoulGradeSync.accept supplies thresholds. The static thresholds field is
 * cleared by reflection at both ends, so the result does not hang on which tests ran earlier.
 */
package com.chad.tensurainterface.client.compat.stextras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Condition;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Requirement;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Section;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Snapshot;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

// X11: the Prestige tab's model built from the STExtras data the sample player carries.
class PrestigeCompatTest {
    @Test
    void snapshotBuildsRequirementsSectionsRaceAndTheLockBudget() throws Exception {
        var player = Host.joined().player;
        // Another test's sync may have brought the thresholds already.
        Field f = SoulGradeSync.class.getDeclaredField("thresholds");
        f.setAccessible(true);
        // A static field is set with a null owner; the null value means no thresholds have been
        // synced.
        f.set(null, null);
        assertSame(Snapshot.UNAVAILABLE, PrestigeCompat.snapshot(player), "nothing without STExtras");
        // Without the mod, SkillLockCompat.lock returns false even for a known skill id.
        assertFalse(SkillLockCompat.lock(ResourceLocation.parse("tensura:great_sage")));
        Host.withMods(() -> {
            Snapshot s = PrestigeCompat.snapshot(player);
            assertFalse(s.levelKnown(), "the soul level waits for the thresholds");
            assertEquals(0, s.maxLocks());
            // Essence 40/100 counts 0.4; bosses, the required quest and awakening are met; max evolution is not.
            assertEquals(List.of(Condition.ESSENCE, Condition.BOSSES, Condition.REQUIRED_QUESTS, Condition.AWAKENED,
                    Condition.MAX_EVOLUTION), s.requirements().stream().map(Requirement::condition).toList());
            // 68 agrees with averaging the five requirements: (0.4 + 1 + 1 + 1 + 0) / 5 = 0.68.
            assertEquals(68, s.progress());
            assertFalse(s.ready());
            assertEquals("0/1 1/1", s.count(Section.DAILY)[0] + "/" + s.count(Section.DAILY)[1] + " "
                    + s.count(Section.REPEATABLE)[0] + "/" + s.count(Section.REPEATABLE)[1]);
            assertTrue(s.race().hasPack() && s.race().started() && !s.race().completed());
            // After this, (150 - 100) / (300 - 100) = 0.25 is the progress within level 1, and 300
            // becomes nextLevelAt.
            SoulGradeSync.accept(List.of(0, 100, 300));
            s = PrestigeCompat.snapshot(player);
            // Grade 150 between 100 and 300: level 1, a quarter of the way, 2 lock slots.
            assertEquals("1 300 0.25 2", s.soulLevel() + " " + s.nextLevelAt() + " " + s.levelProgress() + " " + s.maxLocks());
        }, "stextras");
        // Cleared again after the block, so later tests start with no thresholds.
        f.set(null, null);
    }
}
