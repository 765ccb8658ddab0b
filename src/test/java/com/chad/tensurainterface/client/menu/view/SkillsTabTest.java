/*
 * Drives the Skills tab through the host's text input commands (drag, click, scroll, key, type)
 * and checks the outcome in two places: the player's stored ability slots, read through
 * TensuraStorages, and the view's debug strings. Each test starts a new skills session and leaves
 * the world afterwards, so binds and the search made by one test do not reach the next. The
 * helpers turn a skill id into a row position and a preset and storage index into the stored skill
 * id.
 */
package com.chad.tensurainterface.client.menu.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

// M7: the Skills tab binds, clears and cycles the bar slots and switches presets through the packets
// the server applies; leaving the world afterwards drops every change (the next join reloads the save).
class SkillsTabTest {
    /**
     * The tab keeps state such as the search text for the session, so each test starts from a
     * fresh one.
     */
    @BeforeEach
    void newSession() {
        MenuTabs.newSkillsSession();
    }

    /**
     * Leaving means the next join reloads the save, which undoes the binds and mode changes made
     * here.
     */
    @AfterEach
    void leave() {
        Host.leave();
    }

    /**
     * The index is the storage index, not the UI slot: with indices 3 to 5 reserved, UI slot 5 is
     * storage index 8.
     */
    private static AbilitySlot stored(int preset, int index) {
        return TensuraStorages.getAbilityFrom(Host.mc().player).getAbilitySlots(preset).get(index);
    }

    /**
     * Gives null for an empty slot, so a cleared slot can be checked with assertNull.
     */
    private static String storedId(int preset, int index) {
        ManasSkill s = stored(preset, index).getSkill();
        return s == null ? null : s.getRegistryName().toString();
    }

    /**
     * The row index is the id's position in the space-separated shown list; an id that is not
     * shown gives -1, which is passed on unchanged.
     */
    private static double[] row(SkillsView v, String id) {
        return v.debugRowCenter(Arrays.asList(v.debugShown().split(" ")).indexOf(id));
    }

    @Test
    void clickAndDragBindIntoTheActivePresetAtTheStorageIndexAndMiddleClickClears() {
        SkillsView v = MenuTabs.open(MenuTab.SKILLS);
        double[] from = row(v, "tensura:predator"), to = v.debugSlotCenter(5);
        // The coordinates are rounded because the drag command is sent as text holding whole
        // numbers.
        Host.run("drag " + Math.round(from[0]) + " " + Math.round(from[1]) + " " + Math.round(to[0]) + " " + Math.round(to[1]));
        // UI slots 3-7 sit after the reserved storage indices 3-5: slot 5 is index 8.
        assertEquals("tensura:predator", storedId(0, 8));
        // The survival layout opened the selection's sheet; Escape goes back to the list.
        Host.run("key escape");
        MenuTabs.frame();
        MenuTabs.click(row(v, "tensura:water_blade"), 0);
        // A click on a row selects the skill and a click on a slot binds it: UI slot 4 plus the
        // three reserved indices is storage index 7.
        MenuTabs.click(v.debugSlotCenter(4), 0);
        assertEquals("tensura:water_blade", storedId(0, 7));
        // Button 2 is the middle mouse button, which clears the slot.
        MenuTabs.click(v.debugSlotCenter(4), 2);
        assertNull(storedId(0, 7));
        assertNull(storedId(1, 7), "the bind went to the viewed preset only");
    }

    @Test
    void scrollCyclesTheSlotModeForwardAndAltNumberViewsAnotherPreset() {
        SkillsView v = MenuTabs.open(MenuTab.SKILLS);
        double[] slot0 = v.debugSlotCenter(0);
        // A scroll amount of -1 is a scroll down, which moves Predator from mode 0 to mode 1.
        Host.run("scroll " + Math.round(slot0[0]) + " " + Math.round(slot0[1]) + " -1");
        assertEquals(1, stored(0, 0).getMode(), "scrolling down steps Predator to its next mode");
        // Alt with the 2 key is sent straight to the screen; it selects preset index 1, since
        // presets count from 0.
        MenuTabs.screen().keyPressed(GLFW.GLFW_KEY_2, 0, GLFW.GLFW_MOD_ALT);
        assertEquals(1, v.debugViewedPreset());
        assertTrue(v.debugSlots().contains("tensura:fire_bolt"), v.debugSlots());
    }

    @Test
    void subtabsAndSearchFiltersNarrowTheList() {
        SkillsView v = MenuTabs.open(MenuTab.SKILLS);
        // Subtab 1 narrows the list to a single skill.
        MenuTabs.click(v.debugSubtab(1), 0);
        assertEquals("tensura:fire_bolt", v.debugShown());
        MenuTabs.click(v.debugSubtab(0), 0);
        MenuTabs.click(v.debugSearchCenter(0), 0);
        // "f:toggle" goes through the search filter syntax rather than matching skill names.
        Host.run("type f:toggle");
        try {
            assertEquals(List.of("tensura:great_sage", "tensura:sense_heat_source"), List.of(v.debugShown().split(" ")));
        } finally {
            // The search is kept for the session: clear it for the other tests.
            for (int i = 0; i < "f:toggle".length(); i++) Host.run("key backspace");
        }
        // One backspace per typed character empties the kept search.
        assertEquals("", MenuTabs.field(v, "search", String.class));
    }

    // M8: the category dropdown of the survival layout opens the list of every resistance.
    @Test
    void allResistancesListsOwnedAndLearningResistances() {
        SkillsView v = MenuTabs.open(MenuTab.SKILLS);
        MenuTabs.click(v.debugChip(0), 0);
        var pop = MenuTabs.field(v, "categoryPop", com.chad.tensurainterface.client.ui.widget.Popover.class);
        // The click lands 20 px in from the popover's left edge and 10 px above its bottom, near
        // the foot of the list.
        MenuTabs.click(new double[] {pop.bounds().x() + 20, pop.bounds().bottom() - 10}, 0);
        assertTrue(AllResistancesView.active());
        // Each entry reads as the resistance id followed by its state, OWNED or LEARNING.
        assertEquals("tensura:pain_nullification:OWNED tensura:poison_resistance:LEARNING",
                MenuTabs.field(v, "resists", AllResistancesView.class).debugShown());
    }
}
