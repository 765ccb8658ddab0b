package com.chad.tensurainterface.client.ui.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.gallery.KitGalleryScreen;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Issue 6: the widgets' input rules, clicked and keyed on the kit gallery as a player does.
class KitWidgetInputTest {
    private KitGalleryScreen gallery;
    private int ox;

    @BeforeEach
    void open() {
        Host.joined().setScreen(gallery = new KitGalleryScreen());
        ox = (gallery.width - 420) / 2;
    }

    @AfterEach
    void close() {
        Host.mc().setScreen(null);
    }

    /** Clicks at board coordinates. */
    private String click(int x, int y) {
        return Host.run("click " + (ox + x) + " " + y);
    }

    private static String at(Rect r, int dx, int dy, int button) {
        return Host.run("click " + (r.x() + dx) + " " + (r.y() + dy) + " " + button);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            Field f = KitGalleryScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(gallery);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void toggleFlipsOnlyWhileEnabledAtPressTime() {
        click(290, 42);
        assertFalse(this.<Boolean>get("toggleA"));
        click(350, 42); // the compact toggle is enabled only while the first is on
        assertFalse(this.<Boolean>get("toggleB"));
        click(290, 42);
        click(350, 42);
        assertTrue(this.<Boolean>get("toggleB"));
    }

    @Test
    void popoverRunsOnlyEnabledRowsAndEscapeOrAnOutsideClickClosesIt() {
        Popover p = get("popover");
        click(224, 42);
        Rect b = p.bounds();
        at(b, 10, 1, 0); // the padding above the rows
        at(b, 10, 3 + 40, 0); // "Unavailable" is disabled
        at(b, 10, 3 + 24, 1); // a right click picks nothing
        assertTrue(p.isOpen());
        at(b, 10, 3 + 24, 0);
        assertFalse(p.isOpen());
        assertEquals(11, this.<Integer>get("selectedRow"));
        assertEquals(8, this.<Scrollbar>get("listBar").offset(), "scrolled to the row, clamped");
        click(224, 42);
        assertTrue(Host.run("key e").contains("(handled by the screen)"));
        Host.run("key escape");
        assertFalse(p.isOpen());
        assertSame(gallery, Host.mc().screen);
        click(224, 42);
        click(290, 42); // outside, over the toggle: the click only closes the popover
        assertFalse(p.isOpen());
        assertTrue(this.<Boolean>get("toggleA"));
        Host.run("key escape");
        assertNull(Host.mc().screen);
    }

    @Test
    void modalConfirmsOnlyOnALeftClickOnConfirmAndCancelEscapeOrTheScrimClose() {
        Modal m = get("modal");
        click(100, 225);
        Rect b = m.bounds();
        Rect confirm = new Rect(b.right() - 92, b.bottom() - 24, 80, 18), cancel = confirm.offset(104 - b.w(), 0);
        at(confirm, 40, 9, 1);
        at(b, b.w() / 2, 20, 0);
        assertTrue(Host.run("key e").contains("(handled by the screen)"));
        assertTrue(m.isOpen());
        at(confirm, 40, 9, 0);
        assertFalse(m.isOpen());
        assertEquals(1, this.<Integer>get("confirmed"));
        click(100, 225);
        at(cancel, 40, 9, 0);
        assertFalse(m.isOpen());
        click(100, 225);
        Host.run("key escape");
        assertFalse(m.isOpen());
        assertSame(gallery, Host.mc().screen);
        click(100, 225);
        click(290, 42); // on the scrim over the toggle
        assertFalse(m.isOpen());
        assertTrue(this.<Boolean>get("toggleA"));
        assertEquals(1, this.<Integer>get("confirmed"));
    }

    @Test
    void scrollbarClampsWheelJumpsOnTrackClicksDragsAndFollowsItsContent() {
        Scrollbar bar = get("listBar");
        Host.run("scroll " + (ox + 100) + " 150 -3");
        assertEquals(3, bar.offset());
        Host.run("scroll " + (ox + 100) + " 150 -20");
        assertEquals(8, bar.offset(), "12 rows, 4 shown");
        assertFalse(bar.scroll(-1, 1));
        click(194, 137); // above the thumb: it jumps under the pointer, to the top
        assertEquals(0, bar.offset());
        // Track 136..200, thumb 21 px: a drag moves it 8 rows over 43 px, keeping the grab point.
        assertTrue(bar.mouseClicked(ox + 194, 140, 0));
        assertEquals(0, bar.offset(), "a press on the thumb takes it where it is");
        assertTrue(bar.mouseDragged(ox + 194, 140 + 21.5));
        assertEquals(4, bar.offset());
        assertTrue(bar.mouseReleased());
        assertFalse(bar.mouseDragged(ox + 194, 199));
        bar.setContent(6, 4);
        assertEquals(2, bar.offset());
        bar.setContent(3, 4);
        assertEquals(0, bar.offset());
        assertFalse(bar.mouseClicked(ox + 194, 150, 0) || bar.scroll(-1, 1), "content that fits takes no input");
    }
}
