/*
 * Drives the options page, the interface page and the HUD editor through Host commands, then
 * checks widget boxes, config written by clicks, preview zoom and how drags are clamped. Each test
 * records the starting world and screen in note and puts them back in restore, so a test may join
 * or leave a world freely. Widgets are found by the translation key of their message, through a
 * depth-first walk of the open screen's children. Clicks land 3 px inside a widget's top-left
 * corner after a frame is drawn. Config values and HUD pieces changed by a test are reset in
 * finally blocks, so later tests start from the same settings.
 */
package com.chad.tensurainterface.client.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.HudFrame;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.hud.tempest.HudPieces.Piece;
import com.chad.tensurainterface.client.hud.tempest.HudPreview;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.ui.EditorGrid;
import com.chad.tensurainterface.client.ui.UiFonts;
import com.chad.tensurainterface.client.ui.UiSkins;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;

// F4, F6, F7: the grouped options page with its "User Interface" button, that page, and the HUD editor it opens.
class FrontendOptionsTest {
    /**
     * The interface page's own controls carry keys under this one, such as UI + ".edit", which
     * widget matches by the key-and-dot prefix.
     */
    private static final String UI = UserInterfaceScreen.BUTTON_KEY;

    @BeforeEach
    void note() {
        // Records whether a world is joined and which screen is open, so restore can return to
        // both even when a test fails part way.
        FrontendHooks.note();
    }

    @AfterEach
    void restore() {
        FrontendHooks.restore();
    }

    // Every widget of the screen, including those in list rows.
    private static List<AbstractWidget> widgets(GuiEventListener parent, List<AbstractWidget> out) {
        // A widget that is also a container, such as a list, is not added itself, but its children
        // are walked, so buttons inside list rows are collected. Parents are visited before their
        // children.
        if (parent instanceof AbstractWidget w && !(parent instanceof ContainerEventHandler)) out.add(w);
        if (parent instanceof ContainerEventHandler c) for (GuiEventListener child : c.children()) widgets(child, out);
        return out;
    }

    private static AbstractWidget widget(String key) {
        // Returns the first widget, in walk order, whose key equals key or starts with key plus a
        // dot. When none matches it throws AssertionError, which the theme-off check below
        // expects.
        return widgets(Host.mc().screen, new ArrayList<>()).stream().filter(w -> MenuControls.key(w.getMessage()).equals(key)
                        || MenuControls.key(w.getMessage()).startsWith(key + "."))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + key));
    }

    private static String click(String key) {
        // Draws one frame before reading the widget's position, then clicks 3 px right of and
        // below its top-left corner, which lies inside any widget at least 4 px wide and high.
        // Host's reply to the click is returned.
        FrontendHooks.frame();
        AbstractWidget w = widget(key);
        return Host.run("click " + (w.getX() + 3) + " " + (w.getY() + 3));
    }

    private static UserInterfaceScreen openInterfacePage() {
        // The options page opens with no parent. assertInstanceOf fails the test if the click
        // opened any other screen, and otherwise returns the page as its own type.
        Host.mc().setScreen(new OptionsScreen(null, Host.mc().options));
        click(UI);
        return assertInstanceOf(UserInterfaceScreen.class, Host.mc().screen);
    }

    @Test
    void optionsPageGroupsDisplayAndInputColumnsWithTheInterfaceButtonBelow() {
        // Starts from no world, as when the page is reached from the title.
        Host.leave();
        Host.mc().setScreen(new OptionsScreen(Host.mc().screen, Host.mc().options));
        // 427x240 is compact: 16 px rows 3 px apart, two 181 px columns 18 px apart from x 23, top row at 36.
        assertEquals(List.of(23, 36, 181, 16), box("options.fov"));
        assertEquals(List.of(222, 36, 181, 16), box("options.online"));
        assertEquals(List.of(23, 74, 181, 16), box("options.video"));
        assertEquals(List.of(222, 74, 181, 16), box("options.controls"));
        assertEquals(List.of(23, 131, 181, 16), box("options.resourcepack"));
        assertEquals(List.of(222, 131, 181, 16), box("options.accessibility"));
        // The interface button spans both columns: 181 + 18 + 181 = 380 px wide, starting at x 23.
        assertEquals(List.of(23, 158, 380, 16), box(UI));
        // Credits sits alone in the right column, at x 222 = 23 + 181 + 18.
        assertEquals(List.of(222, 188, 181, 16), box("options.credits_and_attribution"));
        // Done keeps a larger 190 x 22 box, centred in the window: 118 + 190 / 2 = 213, about half
        // of 427.
        assertEquals(List.of(118, 211, 190, 22), box("gui.done"));

        // With the theme off, the page must keep vanilla's layout. The finally block switches the
        // theme back on even if an assertion fails, so later tests still see it.
        InterfaceClientConfig.ENABLED.set(false);
        try {
            Host.mc().setScreen(new OptionsScreen(null, Host.mc().options));
            assertThrows(AssertionError.class, () -> widget(UI), "no button and no regrouping with the theme off");
            // Vanilla's 150 x 20 box, at its own position.
            assertEquals(List.of(58, 78, 150, 20), box("options.skinCustomisation"));
        } finally {
            InterfaceClientConfig.ENABLED.set(true);
        }
    }

    private static List<Integer> box(String key) {
        AbstractWidget w = widget(key);
        // Returns x, y, width and height in that order, the order of the lists asserted above.
        return List.of(w.getX(), w.getY(), w.getWidth(), w.getHeight());
    }

    @Test
    void interfacePagePickersSaveAtOnceAndThePreviewZooms() {
        Host.leave();
        // Without a world the page still builds its controls.
        assertFalse(openInterfacePage().children().isEmpty());
        assertFalse(widget(UI + ".edit").active, "editing needs a world");
        Host.joined();
        // After joining, the page is opened again, so its edit control is built while a world is
        // present.
        UserInterfaceScreen page = openInterfacePage();
        assertTrue(widget(UI + ".edit").active);

        // The style and font in force are kept so finally can put them back, since the clicks
        // below write straight to config.
        HudStyle style = InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE);
        UiFonts.Choice font = UiFonts.choice();
        try {
            click(UI + ".hud_type");
            // The HUD type control steps through HudStyle and wraps round: with n styles the last
            // one goes back to ordinal 0, because (n - 1 + 1) % n = 0.
            HudStyle next = HudStyle.values()[(style.ordinal() + 1) % HudStyle.values().length];
            assertEquals(next, InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE));
            assertEquals(next, HudPieces.style(), "the HUD is re-skinned live");

            click(UI + ".font");
            assertNotSame(font, UiFonts.choice());
            // The screen is read again only after one tick, so the check is made once the font
            // change has been handled.
            Host.run("tick");
            Screen rebuilt = Host.mc().screen;
            assertInstanceOf(UserInterfaceScreen.class, rebuilt);
            assertNotSame(page, rebuilt, "a font change rebuilds the page");

            // A taller window leaves room for the preview: its zoom cluster and scrolling over it.
            rebuilt.resize(Host.mc(), 854, 480);
            // The control labelled with % sets the zoom to 1, so the scroll steps below start from
            // a known value.
            Host.run("click " + labelled("%"));
            assertEquals(1f, HudPreview.zoom());
            // One scroll notch at 427, 330, which lies over the preview in an 854 x 480 window,
            // raises the zoom by 0.25. The 1e-4 tolerance absorbs float error.
            Host.run("scroll 427 330 1");
            assertEquals(1.25f, HudPreview.zoom(), 1e-4);
            Host.run("scroll 427 100 1");
            assertEquals(1.25f, HudPreview.zoom(), 1e-4, "scrolling off the preview does not zoom");
            // The - control steps back down by 0.25, from 1.25 to 1.
            Host.run("click " + labelled("-"));
            assertEquals(1f, HudPreview.zoom(), 1e-4);
        } finally {
            // Runs whatever failed above. HUD_STYLE is saved and UiSkins applied after the style
            // is set, so the live HUD follows the restored value as it followed the click.
            HudPreview.showAll();
            InterfaceClientConfig.HUD_STYLE.set(style);
            InterfaceClientConfig.HUD_STYLE.save();
            UiSkins.apply();
            UiFonts.set(font);
        }
    }

    private static String labelled(String text) {
        FrontendHooks.frame();
        // Takes the first widget, in walk order, whose shown text ends with text. orElseThrow
        // fails the test when none matches. The result is a click point 3 px inside the widget, as
        // "x y" for Host.run.
        AbstractWidget w = widgets(Host.mc().screen, new ArrayList<>()).stream()
                .filter(x -> x.getMessage().getString().endsWith(text)).findFirst().orElseThrow();
        return (w.getX() + 3) + " " + (w.getY() + 3);
    }

    @Test
    void hudEditorDragsPiecesWithinTheHudResetsOnRightClickAndCyclesTheGrid() {
        Host.joined();
        UserInterfaceScreen page = openInterfacePage();
        click(UI + ".edit");
        Screen editor = assertInstanceOf(HudEditScreen.class, Host.mc().screen);
        // The grid mode is kept so finally can put it back, since the clicks below change it in
        // config.
        EditorGrid.Mode grid = InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_GRID);
        try {
            // The editor is drawn once by the screenshot before any piece bounds are read.
            Host.run("shot target/front-editor.png");
            assertTrue(HudPieces.shown(Piece.VITALS));
            HudLayout layout = HudFrame.layout(editor.width, editor.height);
            float s = layout.hudScale();
            // b is a copy, so it keeps the piece's starting bounds while the piece moves.
            int[] b = HudPieces.bounds(Piece.VITALS).clone();
            // The piece's centre in screen pixels. HUD units scale by s, and the HUD sits at the
            // bottom, so its top is at guiHeight - s * hudHeight. For b = {10, 20, 40, 30} and s =
            // 2, x = 2 * (10 + 20) = 60.
            double x = s * (b[0] + b[2] / 2.0), y = layout.guiHeight() - s * layout.hudHeight() + s * (b[1] + b[3] / 2.0);
            // Dragged far past the left edge, the piece stops at the HUD's edge.
            assertTrue(Host.run("drag " + Math.round(x) + " " + Math.round(y) + " " + Math.round(x - 1000) + " " + Math.round(y)).contains(": handled"));
            // The offset stops at -b[0], which puts the piece's left edge exactly at 0 rather than
            // 1000 px further left.
            assertEquals(-b[0], HudPieces.dx(Piece.VITALS));
            Host.run("shot target/front-editor.png");
            int[] moved = HudPieces.bounds(Piece.VITALS);
            assertEquals(0, moved[0]);
            // Right-click (button 1) on the moved piece. Its left edge is now 0, so its centre is
            // at x = s * width / 2.
            assertTrue(editor.mouseClicked(s * (moved[2] / 2.0), y, 1));
            assertEquals(0, HudPieces.dx(Piece.VITALS), "right-click puts the piece back");

            // ODD -> EVEN -> OFF -> ODD; with the grid off, snapping can't be switched.
            Host.run("click " + clickable(editor, 0));
            assertEquals(grid.next(), InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_GRID));
            // Keeps clicking until the mode is OFF, which takes at most two more clicks in the
            // cycle above.
            while (InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_GRID) != EditorGrid.Mode.OFF)
                Host.run("click " + clickable(editor, 0));
            FrontendHooks.frame();
            // After a frame, child 1, the snapping control, is inactive while the grid is off.
            assertFalse(((AbstractWidget) editor.children().get(1)).active);

            Host.run("key escape");
            // Escape goes back to the same page instance, not to a new one.
            assertSame(page, Host.mc().screen);
        } finally {
            // Puts the grid back, and resets and saves the pieces, so moved offsets do not reach
            // later tests.
            InterfaceClientConfig.HUD_EDITOR_GRID.set(grid);
            HudPieces.reset();
            HudPieces.save();
        }
    }

    @Test
    void hudEditorKeepsAPartInsideTheHudWhenSeveralDragEventsComeBetweenTwoFrames() {
        Host.joined();
        openInterfacePage();
        click(UI + ".edit");
        Screen editor = assertInstanceOf(HudEditScreen.class, Host.mc().screen);
        try {
            Host.run("shot target/front-editor.png");
            HudLayout layout = HudFrame.layout(editor.width, editor.height);
            float s = layout.hudScale();
            int[] b = HudPieces.bounds(Piece.VITALS).clone();
            double x = s * (b[0] + b[2] / 2.0), y = layout.guiHeight() - s * layout.hudHeight() + s * (b[1] + b[3] / 2.0);
            // A left press (button 0) on the piece's centre starts the drag; the editor returns
            // true when it takes the press.
            assertTrue(editor.mouseClicked(x, y, 0));
            // A fast mouse: four drag events toward the top-left corner, with no frame drawn between them.
            for (int i = 1; i <= 4; i++) editor.mouseDragged(x - 150 * i, y - 150 * i, 0, -150, -150);
            editor.mouseReleased(x - 600, y - 600, 0);
            // After four 150 px steps and a release 600 px off on both axes, the offsets must end
            // exactly at the HUD's top-left corner, -b[0] and -b[1].
            assertEquals(-b[0], HudPieces.dx(Piece.VITALS));
            assertEquals(-b[1], HudPieces.dy(Piece.VITALS));
        } finally {
            HudPieces.reset();
            HudPieces.save();
        }
    }

    private static String clickable(Screen screen, int index) {
        // Indexes the screen's direct children, not the nested walk, and casts to AbstractWidget,
        // so index must point at a widget. The click point is 3 px inside it, as "x y".
        AbstractWidget w = (AbstractWidget) screen.children().get(index);
        return (w.getX() + 3) + " " + (w.getY() + 3);
    }
}
