/*
 * Lays the menu out for a range of window sizes and checks that every rect it yields lies inside
 * its container. For the codex layout these are the chrome, tabs, tray and the 46 slots; for the
 * tab layouts, every non-empty Rect found by walking their records and public fields. assertInside
 * treats edges as inclusive and lets empty rects pass, and collect gives each rect a dotted path
 * that names it in failures.
 */
package com.chad.tensurainterface.client.menu.layout;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.client.layout.Rect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

// Every codex and tab layout's rects inside the window (M2).
class MenuLayoutProviderTest {
    @Test
    void chromeAndSlotsStayOnScreen() {
        // The sizes sit on each variant's threshold and go down to 320 x 226, with 1920 x 1080 for
        // a large screen.
        for (int[] s : new int[][] {{528, 444}, {1920, 1080}, {528, 384}, {488, 266}, {427, 240}, {320, 226}}) {
            MenuLayout l = MenuLayoutProvider.INSTANCE.layoutFor(s[0], s[1]);
            Rect screen = new Rect(0, 0, s[0], s[1]);
            for (Rect r : new Rect[] {l.panel(), l.tabStrip(), l.keystone(), l.portrait(), l.close(), l.identity(), l.sageChip()})
                assertInside(screen, r, l.variant() + " " + r);
            for (int i = 0; i < 5; i++) {
                // Full variants may place tabs outside the panel, but never off screen.
                assertInside(l.variant().full() ? screen : l.panel(), l.tabs()[i], l.variant() + " tab " + i);
                assertInside(l.panel(), l.tray()[i], l.variant() + " tray " + i);
                // Only each tab's top-left corner is checked against the strip.
                assertTrue(l.tabStrip().contains(l.tabs()[i].x(), l.tabs()[i].y()));
            }
            for (int i = 0; i < 46; i++)
                assertInside(l.content(), new Rect(l.x0() + l.slotX()[i], l.y0() + l.slotY()[i], 16, 16), l.variant() + " slot " + i);
        }
    }

    @Test
    void tabLayoutsStayInsideTheirFrame() throws Exception {
        for (int[] s : new int[][] {{528, 444}, {1920, 1080}, {528, 384}, {488, 266}, {427, 240}}) {
            MenuLayout l = MenuLayoutProvider.INSTANCE.layoutFor(s[0], s[1]);
            TabFrame f = TabFrame.of(l.content());
            // The frame built from the content rect must pick the same variant as the layout.
            assertEquals(l.variant(), f.mode());
            Map<String, Rect> rects = new LinkedHashMap<>();
            collect("status", CodexLayouts.status(l), rects);
            for (Object tab : new Object[] {new EvolutionTabLayout(f), new QuestsTabLayout(f), new PrestigeTabLayout(f)})
                collect(tab.getClass().getSimpleName(), tab, rects);
            // Guards the walk itself: if collect found few rects, the inside checks below would
            // pass with nothing tested.
            assertTrue(rects.size() > 20, rects.keySet().toString());
            rects.forEach((name, r) -> assertInside(l.panel(), r, l.variant() + " " + name + " " + r));
        }
    }

    /** Every non-empty screen rect the layout object holds, records followed into. */
    static void collect(String path, Object o, Map<String, Rect> out) throws Exception {
        // Recursion: a Rect is a leaf, a record is followed through its accessors, and an object
        // from the layout package through its public instance fields. Lists, arrays and other
        // types are skipped, and empty rects are dropped, e.g. status.identity.awakenButton never
        // reaches the map.
        if (o instanceof Rect r) {
            if (!r.isEmpty()) out.put(path, r);
        } else if (o instanceof Record) {
            for (RecordComponent c : o.getClass().getRecordComponents())
                // awakenButton is an offset inside an awakening cell, not a screen rect.
                if (!c.getName().equals("awakenButton")) collect(path + "." + c.getName(), c.getAccessor().invoke(o), out);
        } else if (o != null && o.getClass().getPackageName().equals(TabFrame.class.getPackageName())) {
            for (Field fd : o.getClass().getFields())
                if (!Modifier.isStatic(fd.getModifiers())) collect(path + "." + fd.getName(), fd.get(o), out);
        }
    }

    static void assertInside(Rect outer, Rect r, String what) {
        assertTrue(r.isEmpty() || r.x() >= outer.x() && r.y() >= outer.y() && r.right() <= outer.right()
                && r.bottom() <= outer.bottom(), what + " outside " + outer);
    }
}
