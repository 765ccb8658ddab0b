package com.chad.tensurainterface.client.rebirth;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.rebirth.layout.Tier;
import com.chad.tensurainterface.client.rebirth.small.CompactView;
import com.chad.tensurainterface.client.rebirth.small.SurvivalView;
import com.chad.tensurainterface.client.rebirth.state.RebirthSession;
import com.chad.tensurainterface.client.rebirth.view.RebirthView;
import com.chad.tensurainterface.client.rebirth.view.WideView;
import com.mojang.blaze3d.platform.Window;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.Races;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// R2: picking a race and sealing it sends the pick through Tensura's menu; the view follows the window's tier.
class RebirthSelectTest {
    private Races races;
    private Optional<ManasRaceInstance> race;
    private boolean twoClicks, tourSeen;

    @BeforeEach
    void join() {
        races = RaceAPI.getRaceFrom(Host.joined().player);
        race = races.getRace();
        twoClicks = InterfaceClientConfig.REBIRTH_SEAL_TWO_CLICKS.get();
        // The guided tour starts on the first frame for a new player and takes the input until it is done.
        tourSeen = InterfaceClientConfig.REBIRTH_TOUR_MAIN_SEEN.get();
        InterfaceClientConfig.REBIRTH_TOUR_MAIN_SEEN.set(true);
    }

    @AfterEach
    void restore() {
        races.setRace(race.orElse(null));
        InterfaceClientConfig.REBIRTH_SEAL_TWO_CLICKS.set(twoClicks);
        InterfaceClientConfig.REBIRTH_TOUR_MAIN_SEEN.set(tourSeen);
        Host.mc().setScreen(null);
    }

    /** The menu buttons the server received since {@code from}. */
    private static List<String> sent(int from) {
        List<int[]> all = Host.mc().gameMode.buttonClicks();
        return all.subList(from, all.size()).stream().map(Arrays::toString).toList();
    }

    private static void click(double x, double y) {
        Host.run("click " + (int) x + " " + (int) y);
    }

    @Test
    void aRowAndTwoClicksOnTheSealRebirthThePlayerAsThatRace() {
        InterfaceClientConfig.REBIRTH_SEAL_TWO_CLICKS.set(true);
        int before = Host.mc().gameMode.buttonClicks().size();
        TempestReincarnationScreen t = RebirthSwapTest.tempest(false);
        // The survival list: the random pick, Slime, Demon Slime; a row opens the race page.
        Rect list = t.view.tourAnchor(0);
        click(list.x() + 40, list.y() + 20 + 2 * 16 + 8);
        assertEquals("tensura:demon_slime", t.session().state().selectedId);
        Rect seal = t.view.tourAnchor(2);
        click(seal.centerX(), seal.centerY());
        assertEquals(List.of(), sent(before));
        click(seal.centerX(), seal.centerY());
        assertEquals(List.of("[7, 1]", "[7, -1]"), sent(before));
        assertEquals("tensura:demon_slime", races.getRace().orElseThrow().getRace().getRegistryName().toString());
    }

    @Test
    void onlyAFullHoldSealsAndARaceChangeSubmitsAsSuch() {
        InterfaceClientConfig.REBIRTH_SEAL_TWO_CLICKS.set(false);
        int before = Host.mc().gameMode.buttonClicks().size();
        RebirthSwapTest.tempest(true);
        // Up to the random pick, Enter opens its page; a short hold sends nothing.
        Host.run("key up");
        Host.run("key enter");
        Host.run("hold enter");
        Host.run("release enter");
        assertEquals(List.of(), sent(before));
        Host.run("hold enter");
        Host.run("tick " + (RebirthSession.HOLD_MS / 50 + 1));
        Host.run("release enter");
        // The random pick is the button after the pool; a change of race only has its own submit.
        assertEquals(List.of("[7, 2]", "[7, -2]"), sent(before));
    }

    @Test
    void aSpaceTypedInTheSearchStaysInIt() {
        TempestReincarnationScreen t = RebirthSwapTest.tempest(false);
        Host.run("type demon");
        // The game hands a space over as a key press, then as a character.
        Host.run("key space");
        Host.mc().screen.charTyped(' ', 0);
        Host.run("type slime");
        assertEquals("demon slime", t.session().state().search);
    }

    @Test
    void eachWindowSizeGetsItsTiersViewAndKeepsTheSession() {
        Window w = Host.mc().getWindow();
        TempestReincarnationScreen t = RebirthSwapTest.tempest(false);
        RebirthSession s = t.session();
        try {
            assertInstanceOf(SurvivalView.class, t.view);
            resize(w, 960, 540);
            assertInstanceOf(CompactView.class, t.view);
            resize(w, 1800, 1000);
            assertSame(Tier.GRAND, s.tier());
            RebirthView wide = assertInstanceOf(WideView.class, t.view);
            resize(w, 1200, 660);
            assertSame(Tier.REGULAR, s.tier());
            assertSame(wide, t.view);
            resize(w, 958, 540);
            assertInstanceOf(SurvivalView.class, t.view);
            assertSame(s, t.session());
        } finally {
            resize(w, 854, 480);
        }
    }

    private static void resize(Window w, int width, int height) {
        w.setSize(width, height);
        Host.mc().resizeDisplay();
    }
}
