package com.chad.tensurainterface.client.menu.view.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

// M7 "new" marks: the first visit is the baseline; what comes later is new until looked at.
class SeenSkillsTest {
    @Test
    void abilitiesLearnedAfterTheFirstVisitAreNewUntilSeen() {
        Host.start();
        UUID player = UUID.randomUUID();
        ResourceLocation held = ResourceLocation.parse("tensura:great_sage"), later = ResourceLocation.parse("tensura:predator");
        assertFalse(SeenSkills.isNew(player, later), "nothing is new before the first visit");
        SeenSkills.seed(player, List.of(held));
        SeenSkills.seed(player, List.of(held, later));
        assertEquals(1, SeenSkills.countNew(player, List.of(held, later)), "a later visit does not widen the baseline");
        assertTrue(SeenSkills.isNew(player, later));
        SeenSkills.markSeen(player, later);
        assertFalse(SeenSkills.isNew(player, later));
    }
}
