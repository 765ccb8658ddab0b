package com.chad.tensurainterface.client.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// S8, S9: the Skills tab's slot writes as they land in the player's presets, and the cooldown mirror.
class SkillBarTest {
    // Back to the title, as the host starts.
    @AfterEach
    void leave() {
        Host.leave();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura", path);
    }

    @Test
    void slotWritesLandAtTheStorageIndexOfTheBarSlot() {
        LocalPlayer p = SkillKeysTest.fresh();
        IAbility data = TensuraStorages.getAbilityFrom(p);
        assertTrue(SkillBar.bind(7, 2, id("fire_bolt")));
        assertEquals(id("fire_bolt"), data.getAbilitySlots(2).get(10).getSkill().getRegistryName());
        assertEquals(id("fire_bolt"), SkillBar.get(p, 2, 7).skillId());
        assertEquals(7, SkillBar.findSlot(p, 2, id("fire_bolt")));
        assertTrue(SkillBar.clear(3, 0));
        assertNull(data.getAbilitySlots(0).get(6).getSkill());
        // Bar slot 2 holds Great Sage (two modes): the mode advances once, wrapping.
        assertTrue(SkillBar.cycleMode(2, 0, true));
        assertEquals(0, data.getAbilitySlots(0).get(2).getMode());
        // Refused before sending: past the bar, a skill that can't be slotted, one-mode skills.
        assertFalse(SkillBar.bind(8, 0, id("fire_bolt")));
        assertFalse(SkillBar.bind(0, 0, id("poison_resistance")));
        assertFalse(SkillBar.cycleMode(1, 0, true));
        // Presets: 0-based here, 1-based in the packet; names stripped and cut to 20.
        assertTrue(SkillBar.setActivePreset(2));
        assertEquals(2, data.getActivePreset());
        assertFalse(SkillBar.setActivePreset(2));
        assertTrue(SkillBar.renamePreset(1, "  Twenty-one chars long!  "));
        assertEquals("Twenty-one chars lon", data.getPresetName(1));
        assertFalse(SkillBar.renamePreset(1, "Twenty-one chars long"));
        assertFalse(SkillBar.renamePreset(1, "   "));
        // Toggle and lock: Great Sage is toggled and locked; Water Blade can take the free lock.
        assertTrue(SkillBar.toggle(id("great_sage")));
        assertFalse(SkillAPI.getSkillsFrom(p).getSkill(id("great_sage")).get().isToggled());
        assertTrue(SkillBar.lock(id("water_blade")));
        assertTrue(SkillBar.isLocked(id("water_blade")));
        assertFalse(SkillBar.lock(id("fire_bolt")));
    }

    @Test
    void cooldownPeakHoldsUntilTheCooldownEndsAndLogoutDropsIt() {
        LocalPlayer p = Host.joined().player;
        ManasSkillInstance predator = SkillAPI.getSkillsFrom(p).getSkill(id("predator")).get();
        predator.setCoolDown(1, 20);
        CooldownTracker.tick(p);
        predator.setCoolDown(1, 5);
        CooldownTracker.tick(p);
        assertEquals(0.25, CooldownTracker.fraction(id("predator"), 1, 5));
        assertEquals(0.0, CooldownTracker.fraction(id("predator"), 1, 0));
        // Over: the next cooldown starts a fresh peak.
        predator.setCoolDown(1, 0);
        CooldownTracker.tick(p);
        predator.setCoolDown(1, 8);
        CooldownTracker.tick(p);
        assertEquals(1.0, CooldownTracker.fraction(id("predator"), 1, 8));
        // The host's tick feeds the mirror; leaving the world resets it.
        predator.setCoolDown(1, 30);
        Host.run("tick 1");
        assertTrue(CooldownTracker.fraction(id("predator"), 1, 10) < 0.4);
        Host.leave();
        assertEquals(1.0, CooldownTracker.fraction(id("predator"), 1, 10));
        CooldownTracker.reset();
    }
}
