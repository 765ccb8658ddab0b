/*
 * Checks how EvolutionTree is built and opened for the joined player. One test opens the tree from
 * the codex and presses Esc to get back to the menu's Evolution tab. The other two call build
 * directly: once from the player's own race, where a link back to the root must not add a node,
 * and once with no race at all, where the tree starts at the named race or comes out empty. Each
 * change to the shared race registry or to the player's race is undone in a finally block, so the
 * other tests see the save as loaded.
 */
package com.chad.tensurainterface.client.rebirth.tree;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.Races;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

// R4: the Evolution Tree, built from the race data's next evolutions, opened from the codex and left back to it.
class EvolutionTreeRebirthTest {
    /**
     * The same id is added to demon slime's next evolutions and then removed again.
     */
    private static final ResourceLocation SLIME = ResourceLocation.parse("tensura:slime");

    /**
     * The ids come in node order, so the root is first.
     */
    private static List<String> ids(EvolutionTree t) {
        return t.nodes().stream().map(EvolutionTree.Node::id).toList();
    }

    @Test
    void theCodexOpensTheTreeAndEscReturnsToTheEvolutionTab() {
        Host.joined();
        try {
            EvolutionTree.openFromCodex("tensura:demon_slime");
            assertInstanceOf(EvolutionTreeScreen.class, Host.mc().screen);
            Host.run("key escape");
            assertSame(MenuTab.EVOLUTION, assertInstanceOf(UnifiedMenuScreen.class, Host.mc().screen).tab());
        } finally {
            // Closing the screen keeps it from carrying over into later tests.
            Host.mc().setScreen(null);
        }
    }

    @Test
    void theTreeFollowsTheNextEvolutionsAndKeepsARaceMetTwiceInItsFirstPlace() {
        LocalPlayer p = Host.joined().player;
        // A null race name makes the tree start at the player's own race, which is why own() is
        // true.
        EvolutionTree t = EvolutionTree.build(p, null);
        assertEquals(List.of("tensura:slime", "tensura:demon_slime"), ids(t));
        // Demon slime sits one step below the slime root.
        assertEquals(1, t.nodes().get(1).depth());
        assertTrue(t.own());
        // A way back to the root is kept as a link, not placed again.
        ManasRace demon = RaceAPI.getRaceRegistry().get(ResourceLocation.parse("tensura:demon_slime"));
        demon.nextEvolutions.add(SLIME);
        try {
            t = EvolutionTree.build(p, null);
            assertEquals(2, t.nodes().size());
            // Edge 1 runs from node 1 back to node 0: the loop becomes a link, and there is no
            // third node.
            assertArrayEquals(new int[]{1, 0}, t.edges().get(1));
        } finally {
            // The registry is shared with every other test, so the added evolution is taken out
            // again.
            demon.nextEvolutions.remove(SLIME);
        }
    }

    @Test
    void withoutARaceTheTreeStartsAtTheNamedRaceOrIsEmpty() {
        Races races = RaceAPI.getRaceFrom(Host.joined().player);
        Optional<ManasRaceInstance> own = races.getRace();
        // Clearing the race makes build fall back to the name it is given.
        races.setRace(null);
        try {
            EvolutionTree t = EvolutionTree.build(Host.mc().player, "tensura:demon_slime");
            assertEquals(List.of("tensura:demon_slime"), ids(t));
            assertFalse(t.own());
            // An id with no registered race yields a tree with no nodes.
            assertTrue(EvolutionTree.build(Host.mc().player, "tensura:nothing").nodes().isEmpty());
        } finally {
            // Puts the player's original race back, or none if there was none.
            races.setRace(own.orElse(null));
        }
    }
}
