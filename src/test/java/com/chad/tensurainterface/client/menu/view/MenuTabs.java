package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.menu.data.SkillKind;
import com.chad.tensurainterface.client.menu.view.abilities.AllResistancesView;

import java.util.Map;

// Opens the unified menu with E, as a player does, and reaches a tab's view for the menu2 tests.
public final class MenuTabs {
    private MenuTabs() {}

    @SuppressWarnings("unchecked")
    static <T> T open(MenuTab tab) {
        Host.joined();
        if (!(Host.mc().screen instanceof UnifiedMenuScreen)) Host.run("key e");
        screen().switchTab(tab);
        frame();
        return (T) field(screen(), "views", Map.class).get(tab);
    }

    static UnifiedMenuScreen screen() {
        return (UnifiedMenuScreen) Host.mc().screen;
    }

    /** One rendered frame: the menu applies a pending tab switch or rebuild at its start. */
    static void frame() {
        Host.run("shot target/menu2-frame.png");
    }

    static void click(double[] at, int button) {
        Host.run("click " + Math.round(at[0]) + " " + Math.round(at[1]) + " " + button);
    }

    static <T> T field(Object owner, String name, Class<T> type) {
        try {
            var f = (owner instanceof Class<?> c ? c : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return type.cast(f.get(owner));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Skills tab keeps its kind, category, search, selection, scroll and viewed preset for the session: a new one's. */
    public static void newSkillsSession() {
        setStatic(SkillsView.class, "kind", SkillKind.SKILL);
        setStatic(SkillsView.class, "category", null);
        setStatic(SkillsView.class, "search", "");
        setStatic(SkillsView.class, "viewedPreset", -1);
        setStatic(SkillsView.class, "listScroll", 0);
        field(SkillsView.class, "SELECTED", Map.class).clear();
        AllResistancesView.setActive(false);
    }

    static void setStatic(Class<?> owner, String name, Object value) {
        try {
            var f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
