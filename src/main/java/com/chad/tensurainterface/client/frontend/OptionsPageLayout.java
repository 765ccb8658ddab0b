/*
 * Lays out the vanilla options screen as a two-column grid, but only for screens that
 * FrontendTheme.themed accepts. layout derives every position from the screen's width and height
 * alone. arrange finds each child widget by the MenuControls.key of its message and moves or
 * resizes it. backdrop recomputes the same Layout each frame to draw the group panels and
 * headings, so panels and widgets line up as long as both see the same screen size. Widgets whose
 * key is not listed here keep their own positions.
 */
package com.chad.tensurainterface.client.frontend;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class OptionsPageLayout {
    /**
     * Left-column keys from top to bottom; DISPLAY[i] shares a row with INPUT[i] in the right
     * column.
     */
    private static final String[] DISPLAY = {
            "options.video",
            "options.sounds",
            "options.skinCustomisation",
            "options.resourcepack"
    };
    private static final String[] INPUT = {
            "options.controls",
            "options.language",
            "options.chat",
            "options.accessibility"
    };

    /**
     * Screen-pixel geometry: x is the left column's edge, right() the right column's, and top is
     * the row shared by the slider and the online or difficulty control.
     */
    private record Layout(int x, int top, int column, int gap, int buttonHeight, int rowGap, int informationGap) {
        int right() {
            return x + column + gap;
        }

        int groupY() {
            // The 22 pixels above the grid hold the group headings, which backdrop draws at groupY
            // - 13.
            return top + buttonHeight + 22;
        }

        int interfaceY() {
            // Four grid rows of buttonHeight + rowGap each, then 8 pixels before the full-width
            // interface button.
            return groupY() + 4 * (buttonHeight + rowGap) + 8;
        }

        int informationY() {
            return interfaceY() + buttonHeight + informationGap;
        }
    }

    private OptionsPageLayout() {
    }

    private static Layout layout(Screen screen) {
        boolean compact = screen.height < 300;
        int rowGap = compact ? 3 : 6;
        int informationGap = compact ? 14 : 18;
        // At 854x480 (not compact): (480 - 132 - 18 - 24) / 7 = 43, clamped to 28; the column is
        // min(218, (854 - 46 - 18) / 2) = 218 and x = (854 - 436 - 18) / 2 = 200.
        int buttonHeight = Math.clamp((screen.height - 132 - informationGap - rowGap * 4) / 7, 16, 28);
        int gap = screen.width < 420 ? 10 : 18;
        int column = Math.min(218, (screen.width - 46 - gap) / 2);
        // Height of the stack from the top row to the bottom of the information row, plus 38
        // pixels; at 854x480 this gives 306, so top = max(40, 87) = 87.
        int visibleHeight = 38 + buttonHeight + 22 + 4 * (buttonHeight + rowGap) + 8 + buttonHeight + informationGap
                + buttonHeight;
        int top = Math.max(compact ? 36 : 40, (screen.height - visibleHeight) / 2);
        return new Layout((screen.width - column * 2 - gap) / 2, top, column, gap, buttonHeight, rowGap,
                informationGap);
    }

    public static void arrange(Screen screen) {
        if (!FrontendTheme.themed(screen)) {
            return;
        }
        Layout layout = layout(screen);
        Map<String, AbstractWidget> widgets = new HashMap<>();
        for (GuiEventListener listener : screen.children()) {
            if (listener instanceof AbstractWidget widget) {
                // Keys from different children can collide; the later child in children() replaces
                // the earlier one in the map.
                widgets.put(MenuControls.key(widget.getMessage()), widget);
                if (widget instanceof AbstractSliderButton) {
                    // Every slider is moved into the top-left cell.
                    widget.setPosition(layout.x(), layout.top());
                    widget.setSize(layout.column(), layout.buttonHeight());
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            int y = layout.groupY() + i * (layout.buttonHeight() + layout.rowGap());
            place(widgets.get(DISPLAY[i]), layout.x(), y, layout);
            place(widgets.get(INPUT[i]), layout.right(), y, layout);
        }

        place(widgets.get("options.online"), layout.right(), layout.top(), layout);

        AbstractWidget difficulty = widgets.get("options.difficulty");
        if (difficulty == null) {
            // Fallback for a difficulty button whose message does not key to the bare label,
            // matched by prefix against the translated label; HashMap values have no fixed order,
            // so with several matches any one may win.
            difficulty = widgets.values().stream()
                    .filter(widget -> widget.getMessage().getString()
                            .startsWith(Component.translatable("options.difficulty").getString()))
                    .findFirst()
                    .orElse(null);
        }
        place(difficulty, layout.right(), layout.top(), layout);
        for (GuiEventListener listener : screen.children()) {
            // Matched by simple class name; the lock sits 20 pixels from the right column's far
            // edge, and the difficulty button shrinks by 24 so it ends 4 pixels before the lock.
            if (listener instanceof AbstractWidget widget
                    && widget.getClass().getSimpleName().equals("LockIconButton")) {
                widget.setPosition(layout.right() + layout.column() - 20, layout.top());
                if (difficulty != null) {
                    difficulty.setWidth(layout.column() - 24);
                }
            }
        }

        AbstractWidget interfaceButton = widgets.get("tensura_interface.frontend.ui");
        if (interfaceButton != null) {
            interfaceButton.setPosition(layout.x(), layout.interfaceY());
            interfaceButton.setSize(layout.column() * 2 + layout.gap(), layout.buttonHeight());
        }

        place(widgets.get("options.telemetry"), layout.x(), layout.informationY(), layout);
        place(widgets.get("options.credits_and_attribution"), layout.right(), layout.informationY(), layout);
        AbstractWidget done = widgets.get("gui.done");
        if (done != null) {
            // The done button ignores Layout: up to 190 wide, 24-pixel margins on narrow screens,
            // centred horizontally and 29 pixels above the bottom.
            int doneWidth = Math.min(190, screen.width - 48);
            done.setPosition((screen.width - doneWidth) / 2, screen.height - 29);
            done.setSize(doneWidth, 22);
        }
    }

    /**
     * A null widget, meaning its key was not found, is skipped.
     */
    private static void place(AbstractWidget widget, int x, int y, Layout layout) {
        if (widget != null) {
            widget.setPosition(x, y);
            widget.setSize(layout.column(), layout.buttonHeight());
        }
    }

    public static void backdrop(GuiGraphics graphics, Screen screen) {
        Layout layout = layout(screen);
        int y = layout.groupY() - 20;
        // Panels start 20 pixels above the first row and end 4 pixels below the last, covering
        // four rows and the three gaps between them.
        int height = 4 * (layout.buttonHeight() + layout.rowGap()) + 24 - layout.rowGap();
        MenuControls.panel(graphics, layout.x() - 9, y, layout.column() + 18, height);
        MenuControls.panel(graphics, layout.right() - 9, y, layout.column() + 18, height);
        TextStyles.draw(graphics, Component.translatable("tensura_interface.frontend.display"), layout.x(), y + 7,
                0xFFF0CC6E, false);
        TextStyles.draw(graphics, Component.translatable("tensura_interface.frontend.input"), layout.right(), y + 7,
                0xFFF0CC6E, false);

        Draw.hline(graphics, layout.x(), layout.informationY() - 14, layout.column() * 2 + layout.gap(), 1f,
                0xFF4A3D22);
        TextStyles.draw(graphics, Component.translatable("tensura_interface.frontend.information"), layout.x(),
                layout.informationY() - 11, Palette.muted(), false);
    }
}
