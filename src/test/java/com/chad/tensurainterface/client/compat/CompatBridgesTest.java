/*
 * Checks data bridged from other mods into the HUD model and the Skills tab. Each check runs once
 * inside Host.withMods with the mod id, and once outside it, where the same fields and chips must
 * be absent. HUD checks go through hud() and menu checks through skillsTab(). Private view and
 * layout state is read with the reflective field and call helpers. Held keys, the open screen and
 * the GUI scale are put back in finally blocks and in close, so no test's state reaches the next.
 */
package com.chad.tensurainterface.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.hud.HudFrame;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.tempest.TempestVitals;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.layout.AbilitiesLayout;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.menu.view.MenuTabs;
import com.chad.tensurainterface.client.menu.view.SkillsView;
import com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// X12: the trnightmare, tensuramoreskills and Tensura Rebalanced bridges feed the HUD stats row and the
// Skills tab with what the mod holds for the player, and only while the mod is present.
class CompatBridgesTest {
    /**
     * Runs after every test, even one that failed before its own finally, so left.shift is never
     * left held and the next test joins again.
     */
    @AfterEach
    void close() {
        Host.run("release left.shift");
        Host.leave();
    }

    /**
     * The tick and the screenshot run before HudFrame.model() is read, so the returned model is
     * the one the drawn frame built.
     */
    private static HudModel hud() {
        Host.joined();
        Host.run("tick 1");
        Host.run("shot target/compat-hud.png");
        return HudFrame.model();
    }

    /**
     * Builds the chips TempestVitals would show at tier XS at the model's own time and keeps the
     * first whose glyph is the given sprite, compared by identity. It returns that chip's value
     * text, or null when no chip has the glyph; the absence checks test for that null.
     */
    private static String chip(HudModel m, Sprite glyph) {
        return TempestVitals.chipsFor(m, HudTier.XS, m.millis).stream()
                .filter(c -> c.glyph() == glyph).map(TempestVitals.Chip::value).findFirst().orElse(null);
    }

    @Test
    void trnightmareSpiritronAndNihilityChipsShowOnlyWithTheMod() {
        Host.withMods(() -> {
            HudModel m = hud();
            assertEquals(List.of(340.0, 1000.0, 25000.0), List.of(m.spiritron, m.maxSpiritron, m.nihility));
            assertEquals("34%", chip(m, Sprites.Hud.CHIP_SPIRITRON));
            assertEquals("25%", chip(m, Sprites.Hud.CHIP_NIHILITY));
        }, "trnightmare");
        HudModel m = hud();
        assertFalse(m.hasSpiritron || m.hasNihility);
    }

    @Test
    void bloodfiendBloodReplacesFoodAndPhainonIsReadOnlyWithTheMod() {
        Host.withMods(() -> {
            HudModel m = hud();
            assertEquals(List.of(45, 120, 2), List.of(m.blood, m.maxBlood, m.bloodGeneration));
            assertTrue(m.phainon);
            // The blood chip shows the raw 45, not a share of 120, and takes the food chip's
            // place, so a lookup of the food glyph yields null.
            assertEquals("45", chip(m, Sprites.Hud.CHIP_BLOOD));
            assertNull(chip(m, Sprites.Hud.CHIP_FOOD));
        }, "tensuramoreskills");
        HudModel m = hud();
        assertFalse(m.bloodfiend || m.phainon);
        assertNull(chip(m, Sprites.Hud.CHIP_BLOOD));
    }

    @Test
    void shiftOverTheAnalysisShowsRebalancedNumbersOnlyWithTheMod() {
        SkillsView skills = skillsTab();
        String[] shown = skills.debugShown().split(" ");
        // debugShown lists the shown ids separated by spaces. The index of tensura:water_blade
        // picks its row, whose centre at turns into the "x y" form the click command takes.
        Host.run("click " + at(skills.debugRowCenter(Arrays.asList(shown).indexOf("tensura:water_blade"))));
        Host.run("shot target/compat-menu.png");
        // Read after the click and the screenshot, so the layout in field L holds the box for the
        // selected skill.
        Rect sage = (Rect) field(field(skills, "L"), "sageBox");
        Host.run("hold left.shift");
        int x = sage.x() + sage.w() / 2, y = sage.y() + sage.h() / 2;
        try {
            assertFalse(tooltip(skills, x, y).contains("Damage: 12"), "no numbers without the mod");
            Host.withMods(() -> {
                List<String> tip = tooltip(skills, x, y);
                assertTrue(tip.containsAll(List.of("Damage: 12", "Range: 24 blocks", "Magicule cost: 50 per cast")), tip.toString());
            }, "tensurarebalanced");
        } finally {
            Host.run("release left.shift");
            Host.mc().setScreen(null);
        }
    }

    // M8: the resistances list shows the rules, then a resistance's steps in compact form (details in
    // brackets dropped, long steps cut at a word) beside the full text, nested steps kept nested. The
    // rules show in the detail pane, which the survival layout of the host's 427x240 GUI has not.
    @Test
    void allResistancesShowRebalancedRulesAndCompactObtainSteps() {
        // Scale 1 doubles the scaled GUI size, from the 427x240 seen at scale 2 to 854x480, which
        // leaves room for the layout with the detail pane; finally sets 2 back.
        Host.mc().getWindow().setGuiScale(1);
        try {
            Host.withMods(() -> {
                SkillsView skills = skillsTab();
                // call boxes true as a Boolean, which Method.invoke unboxes for a boolean
                // parameter.
                call(skills, "showResistances", true);
                Host.run("shot target/compat-menu.png");
                AllResistancesView resists = (AllResistancesView) field(skills, "resists");
                assertEquals(List.of("Each hit of a damage type adds learning points to its resistance.",
                        "A mastered resistance turns into its nullification."), field(resists, "placeholderRules"));
                resists.debugSelect(ResourceLocation.parse("tensura:poison_resistance"), (AbilitiesLayout) field(skills, "L"));
                Host.run("shot target/compat-menu.png");
                // Set beside descFull, the compact first step drops the bracketed detail. The
                // indented steps keep their two-space nesting but end in an ellipsis where they
                // are cut.
                assertEquals(List.of("Take poison damage", "  Eat spider eyes or poisonous potatoes while\u2026",
                        "  Stand in a lingering cloud of Poison long\u2026"), field(resists, "descObtain"));
                assertEquals("Take poison damage (any source, 50 points in total)",
                        ((List<?>) field(resists, "descFull")).get(0));
            }, "tensurarebalanced");
        } finally {
            Host.mc().setScreen(null);
            Host.mc().getWindow().setGuiScale(2);
        }
    }

    /**
     * Starts a new Skills session before joining and presses e only when the unified menu is not
     * already open. It then switches to Skills and draws a frame before the view is taken out of
     * the screen's private views map.
     */
    private static SkillsView skillsTab() {
        MenuTabs.newSkillsSession();
        Host.joined();
        if (!(Host.mc().screen instanceof UnifiedMenuScreen)) Host.run("key e");
        UnifiedMenuScreen s = (UnifiedMenuScreen) Host.mc().screen;
        s.switchTab(MenuTab.SKILLS);
        Host.run("shot target/compat-menu.png");
        return (SkillsView) ((Map<?, ?>) field(s, "views")).get(MenuTab.SKILLS);
    }

    /**
     * Math.round rounds halves up, so a centre of {120.5, 40.2} becomes "121 40".
     */
    private static String at(double[] point) {
        return Math.round(point[0]) + " " + Math.round(point[1]);
    }

    private static List<String> tooltip(SkillsView skills, int x, int y) {
        List<?> tip = (List<?>) call(skills, "tooltipLines", x, y);
        // A null tooltip becomes an empty list, so the contains checks fail instead of throwing.
        return tip == null ? List.of() : tip.stream().map(c -> ((Component) c).getString()).toList();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses; a missing
            // field ends the test with an IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object owner, String name, Object... args) {
        for (Method m : owner.getClass().getDeclaredMethods()) {
            // Matches on name and argument count alone, so among overloads with the same count the
            // first one getDeclaredMethods returns is invoked. A wrong argument type surfaces
            // unwrapped as IllegalArgumentException.
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            try {
                m.setAccessible(true);
                return m.invoke(owner, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no " + name);
    }
}
