package com.chad.tensurainterface.client.menu.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.layout.EvolutionTabLayout;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTreeScreen;
import com.chad.tensurainterface.client.ui.widget.Modal;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// M9: the Evolution tab tracks a path, evolves after the confirmation (Escape declines it) once every
// requirement is met, and its TREE button opens the evolution tree. Leaving the world drops the changes.
class EvolutionTabTest {
    private static final ResourceLocation DEMON_SLIME = ResourceLocation.parse("tensura:demon_slime");

    @AfterEach
    void leave() {
        Host.leave();
    }

    @Test
    void trackThenEvolveAsksFirstThenEvolves() {
        var data = TensuraStorages.data(Host.joined().player);
        data.trackedEvolution = null;
        EvolutionView v = MenuTabs.open(MenuTab.EVOLUTION);
        // Survival: a row opens the requirements sheet, which holds TRACK and EVOLVE.
        MenuTabs.click(v.debugRowCenter(0), 0);
        MenuTabs.frame();
        MenuTabs.click(v.debugTrack(0), 0);
        assertEquals(DEMON_SLIME, data.trackedEvolution);
        // Meet every requirement: EP, mastered Predator, two bosses (the player is named).
        data.magicule = data.maxMagicule = 40_000;
        data.bossDefeated = 2;
        SkillAPI.getSkillsFrom(Host.mc().player).getSkill(ResourceLocation.parse("tensura:predator")).get().setMastery(200);
        // TRACK spaces requests by 40 ticks; the tab re-reads the race every 10.
        for (int i = 0; i < 40; i++) v.tick();
        MenuTabs.frame();
        assertTrue(v.debugPaths().startsWith("tensura:demon_slime=100"), v.debugPaths());
        MenuTabs.click(v.debugEvolve(0), 0);
        assertTrue(v.debugState().contains("modal=true"), "EVOLVE asks first");
        // Escape only closes the question: the race stays and so does the menu.
        var menu = MenuTabs.screen();
        Host.run("key escape");
        assertTrue(v.debugState().contains("modal=false"), v.debugState());
        assertSame(menu, Host.mc().screen);
        assertEquals("tensura:slime", RaceAPI.getRaceFrom(Host.mc().player).getRace().get().getRaceId().toString());
        MenuTabs.click(v.debugEvolve(0), 0);
        Rect box = MenuTabs.field(v, "modal", Modal.class).bounds();
        MenuTabs.click(new double[] {box.right() - 52, box.bottom() - 15}, 0);
        assertEquals(DEMON_SLIME, RaceAPI.getRaceFrom(Host.mc().player).getRace().get().getRaceId());
    }

    // The survival layout (the host's 427x240 GUI) has no TREE button; at GUI scale 1 the regular one has.
    @Test
    void treeButtonOpensTheEvolutionTree() {
        Host.mc().getWindow().setGuiScale(1);
        try {
            EvolutionView v = MenuTabs.open(MenuTab.EVOLUTION);
            Rect tree = MenuTabs.field(v, "L", EvolutionTabLayout.class).treeButton;
            MenuTabs.click(new double[] {tree.x() + tree.w() / 2.0, tree.y() + tree.h() / 2.0}, 0);
            assertTrue(Host.mc().screen instanceof EvolutionTreeScreen, String.valueOf(Host.mc().screen));
        } finally {
            Host.mc().getWindow().setGuiScale(2);
        }
    }
}
