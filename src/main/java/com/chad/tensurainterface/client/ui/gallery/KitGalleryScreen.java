/*
 * Shows a 420x240 board of the UI kit, centred on the screen, where the live widgets work and the
 * painters are drawn as static samples. init fixes the board origin (ox, oy) and adds the buttons
 * and toggles, all placed through r(). renderBackground paints the sections, chips, list, bars and
 * the crystal button under those widgets, and render draws the popover and modal above everything.
 * Input goes to the modal, then the popover, the scrollbar, the list rows and the flashing
 * medallion, and only then to Screen. selectedRow and the scrollbar offset are the state that the
 * popover, the list painter and the click handler share.
 */
package com.chad.tensurainterface.client.ui.gallery;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.AstralSkin;
import com.chad.tensurainterface.client.ui.widget.Badge;
import com.chad.tensurainterface.client.ui.widget.Bar;
import com.chad.tensurainterface.client.ui.widget.Chip;
import com.chad.tensurainterface.client.ui.widget.CrystalMenuSkin;
import com.chad.tensurainterface.client.ui.widget.IconButton;
import com.chad.tensurainterface.client.ui.widget.Keycap;
import com.chad.tensurainterface.client.ui.widget.ListRow;
import com.chad.tensurainterface.client.ui.widget.Medallion;
import com.chad.tensurainterface.client.ui.widget.Modal;
import com.chad.tensurainterface.client.ui.widget.Pill;
import com.chad.tensurainterface.client.ui.widget.Popover;
import com.chad.tensurainterface.client.ui.widget.PresetButton;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;
import com.chad.tensurainterface.client.ui.widget.TButton;
import com.chad.tensurainterface.client.ui.widget.ThemedTooltip;
import com.chad.tensurainterface.client.ui.widget.Toggle;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The UI kit gallery (the key or {@code /tempestui gallery}): the kit's widgets and painters on
 * one board, the live ones working, like {@code HudBoardScreen} does for the HUD. Coordinates are
 * GUI pixels of the 420x240 board, centred on the screen.
 */
public class KitGalleryScreen extends Screen {

    /**
     * Board size in GUI pixels; ROWS holds the 12 names the scrolling list shows.
     */
    private static final int W = 420, H = 240;
    private static final String[] ROWS = {"Predator", "Great Sage", "Gluttony", "Water Blade", "Black Flame",
            "Magic Sense", "Thought Acceleration", "Analytical Appraisal", "Body Armor", "Steel Thread",
            "Poison Breath", "Paralysis Breath"};
    /**
     * Four visible slots of 16 px from board y 136 end at y 200, just above section D at y 204.
     */
    private static final int LIST_ROWS = 4, ROW_H = 16, LIST_Y = 136;

    /**
     * Top-left of the board in screen pixels, set in init; r() adds it to every board coordinate.
     */
    private int ox, oy;
    private boolean toggleA = true, toggleB;
    /**
     * An index into ROWS, not a visible slot, so it stays correct while the list scrolls.
     */
    private int selectedRow = 1;
    private int confirmed;
    /**
     * Long.MIN_VALUE is the same change time the three static medallions get; a click replaces it
     * with the current time.
     */
    private long presetChangedAt = Long.MIN_VALUE;
    /**
     * The track is still empty here because the origin is only known in init.
     */
    private final Scrollbar listBar = new Scrollbar(Rect.EMPTY);
    /**
     * Kept as fields so the eased bar value and the hover tween carry over from frame to frame.
     */
    private final Bar.Animated animated = new Bar.Animated(150f);
    private final Motion.Tween crystalHover = new Motion.Tween(0f, 140L);
    /**
     * The third entry's enabled supplier always returns false and its action does nothing, so it
     * shows the disabled look.
     */
    private final Popover popover = new Popover(List.of(
            Popover.Entry.of(Sprites.Icon.BACK, Component.literal("First row"), () -> selectRow(0)),
            Popover.Entry.of(Sprites.Icon.STAR, Component.literal("Last row"), () -> selectRow(ROWS.length - 1)),
            new Popover.Entry(Sprites.Icon.LOCK, Component.literal("Unavailable"), () -> false, () -> { }, null)), 16, 0);
    /**
     * Confirm increments the counter shown in the header.
     */
    private final Modal modal = new Modal(Component.literal("Confirm"),
            Component.literal("A confirmation dialog: Confirm runs the action, Cancel or Escape closes it."),
            Component.literal("Cancel"), Component.literal("Confirm"), () -> confirmed++);

    public KitGalleryScreen() {
        super(Component.literal("Tempest UI kit"));
    }

    /**
     * Returning false keeps the game running behind the gallery in single player.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Reads ox and oy on each call, so the lambdas in init that call r() later use the origin
     * current at click time.
     */
    private Rect r(int x, int y, int w, int h) {
        return new Rect(ox + x, oy + y, w, h);
    }

    /**
     * Asks for offset row − 2, which puts the chosen row two slots down: row 11 asks for 9 and row
     * 0 asks for −2.
     */
    private void selectRow(int row) {
        selectedRow = row;
        listBar.setOffset(row - LIST_ROWS / 2);
    }

    @Override
    protected void init() {
        // A window smaller than the board pins it to the top-left.
        ox = Math.max(0, (width - W) / 2);
        oy = Math.max(0, (height - H) / 2);
        // Track sits just right of the 180-px rows and is as tall as the four slots, 64 px.
        listBar.setTrack(r(192, LIST_Y, 5, LIST_ROWS * ROW_H));
        listBar.setContent(ROWS.length, LIST_ROWS);
        addRenderableWidget(new TButton(r(8, 34, 64, 18), Component.literal("Normal"), () -> { })
                .tooltip(() -> List.of(Component.literal("TButton"), Component.literal("The themed text button."))));
        // A primary button whose ready supplier is constantly true.
        addRenderableWidget(new TButton(r(76, 34, 64, 18), Component.literal("Primary"), () -> { })
                .primary().ready(() -> true));
        addRenderableWidget(new TButton(r(144, 34, 64, 18), Component.literal("Locked"), () -> { })
                .primary().enabled(() -> false));
        // Opens the popover under its own 16x16 rect; it passes true where the bottom Popover
        // button passes false.
        addRenderableWidget(new IconButton(r(216, 35, 16, 16), Sprites.Icon.FUNNEL, Component.literal("Filters"),
                () -> popover.openBelow(r(216, 35, 16, 16), true, width, height)).chevron(true)
                .tooltip(() -> List.of(Component.literal("IconButton"), Component.literal("Opens the popover."))));
        addRenderableWidget(new IconButton(r(236, 35, 16, 16), Sprites.Icon.LOCK, Component.literal("Locked"), () -> { })
                .enabled(() -> false));
        addRenderableWidget(new IconButton(r(256, 34, 18, 18), Sprites.Icon.BOOK, Component.literal("Book"), () -> { }));
        addRenderableWidget(new Toggle(r(282, 35, 54, 16), false, () -> toggleA, () -> toggleA = !toggleA,
                Component.literal("Toggle")));
        // Enabled only while the first toggle is on; its tooltip supplier returns the hint only in
        // that off case.
        addRenderableWidget(new Toggle(r(342, 36, 46, 14), true, () -> toggleB, () -> toggleB = !toggleB,
                Component.literal("Compact toggle")).enabled(() -> toggleA)
                .tooltip(() -> toggleA ? null : List.of(Component.literal("Turn the first toggle on to enable this one."))));
        addRenderableWidget(new TButton(r(8, 216, 64, 18), Component.literal("Popover"),
                () -> popover.openBelow(r(8, 216, 64, 18), false, width, height)));
        // The modal is opened over the whole board rect.
        addRenderableWidget(new TButton(r(76, 216, 64, 18), Component.literal("Modal"),
                () -> modal.open(r(0, 0, W, H))));
    }

    /**
     * Everything drawn here lies under the widgets added in init; the mouse position drives the
     * hover looks.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xFF05060F);
        Draw.fill(g, ox, oy, ox + W, oy + H, 0xFF0A0D1F);
        TextStyles.heading(g, "TEMPEST INTERFACE  \u00b7  UI KIT", ox + 8, oy + 14, 0xFFE5BE5E, 10);
        // Right-aligned 8 px from the board's right edge, so it grows leftward as the count gets
        // longer.
        TextStyles.right(g, Component.literal("Esc closes  \u00b7  " + confirmed + " confirmed"), ox + W - 8, oy + 6, 0xFF9CA4CB, true);
        section(g, 8, 22, "A  BUTTONS \u00b7 ICON BUTTONS \u00b7 TOGGLES");
        section(g, 8, 58, "B  CHIPS \u00b7 PILLS \u00b7 BADGES \u00b7 KEYCAPS \u00b7 PRESETS \u00b7 MEDALLIONS");
        chips(g, mouseX, mouseY);
        section(g, 8, 124, "C  LIST ROWS \u00b7 SCROLLBAR \u00b7 BARS");
        list(g, mouseX, mouseY);
        bars(g);
        section(g, 8, 204, "D  OVERLAYS \u00b7 ASTRAL FRAME \u00b7 CRYSTAL BUTTON");
        AstralSkin.frame(g, ox + 150, oy + 214, 70, 22, false, false);
        TextStyles.centered(g, Component.literal("Astral"), ox + 185, oy + 221, 0xFFEFE6CF, true);
        Rect crystal = r(232, 215, 132, 22);
        // The left button is read straight from the mouse handler, so the pressed look needs no
        // click event.
        boolean over = crystal.contains(mouseX, mouseY);
        // The tween is retargeted every frame: 1 on hover, 0 otherwise.
        crystalHover.to(over ? 1f : 0f);
        CrystalMenuSkin.draw(g, crystal.x(), crystal.y(), crystal.w(), crystal.h(), crystalHover.value(),
                over && Minecraft.getInstance().mouseHandler.isLeftPressed(), true);
    }

    /**
     * Each chip's painted width plus a 4 px gap moves x along; the "Unique" hover test builds the
     * same width at the same x.
     */
    private void chips(GuiGraphics g, int mouseX, int mouseY) {
        int x = ox + 8, y = oy + 70;
        x += Chip.paint(g, x, y, 14, Component.literal("All"), 0xFFE5BE5E, 12, false, true) + 4;
        x += Chip.paint(g, x, y, 14, Component.literal("Unique"), 0xFFFFAA00, 5,
                new Rect(x, y, Chip.width(Component.literal("Unique"), 5), 14).contains(mouseX, mouseY), false) + 4;
        // The label's trailing spaces leave room for the chevron drawn 12 px in from the chip's
        // right end.
        int drawn = Chip.paint(g, x, y, 14, Component.literal("Dropdown   "), 0, null, false, true);
        Draw.sprite(g, Sprites.Icon.CHEVRON_DOWN, x + drawn - 12, y + 3, 8, 8, 1f);
        int py = oy + 90, px = ox + 8;
        for (SpriteFamilies.PillKind kind : SpriteFamilies.PillKind.values()) {
            Pill.paint(g, kind, kind.name(), px, py);
            px += Pill.width(kind.name()) + 4;
        }
        // Badges follow wherever the last pill ends.
        Badge.count(g, 3, px + 4, py);
        Badge.count(g, 120, px + 18, py);
        Badge.evo(g, px + 40, py, Motion.pulse(1500L, 0.55f, 1f));
        Badge.claim(g, px + 54, py);
        String[] keys = {"Z", "^X", "M4", "-"};
        int kx = ox + 216;
        // Keycaps are laid left to right with a 3 px gap.
        for (String key : keys) kx += Keycap.paint(g, key, kx, oy + 108) + 3;
        for (int i = 0; i < 9; i++) {
            // Nine preset buttons 14 px apart: button 1 is active, button 3 is editing, the rest
            // normal.
            PresetButton.paint(g, ox + 8 + i * 14, oy + 106, i + 1, i == 0 ? SpriteFamilies.PresetState.ACTIVE
                    : i == 2 ? SpriteFamilies.PresetState.EDITING : SpriteFamilies.PresetState.NORMAL);
        }
        Medallion.paint(g, ox + 216, oy + 70, 2, false, Long.MIN_VALUE, false);
        Medallion.paint(g, ox + 244, oy + 70, 7, false, Long.MIN_VALUE, true);
        Medallion.paint(g, ox + 272, oy + 71, 3, true, Long.MIN_VALUE, false);
        // This rect must match the one mouseClicked tests, or clicks would miss the flashing
        // medallion.
        Rect flashing = r(298, 70, 22, 22);
        Medallion.paint(g, flashing.x(), flashing.y(), 5, false, presetChangedAt, false);
        if (flashing.contains(mouseX, mouseY)) {
            ThemedTooltip.defer(List.of(Component.literal("Medallion"), Component.literal("Click to play the change flash.")), mouseX, mouseY);
        }
    }

    /**
     * Screen rect of visible slot i; the data row is offset + i.
     */
    private Rect row(int i) {
        return r(8, LIST_Y + i * ROW_H, 180, ROW_H);
    }

    private void list(GuiGraphics g, int mouseX, int mouseY) {
        for (int i = 0; i < LIST_ROWS; i++) {
            int index = listBar.offset() + i;
            Rect row = row(i);
            // The ROWS lookup needs offset + 3 to stay below 12.
            ListRow.paint(g, row, ListRow.state(index, row.contains(mouseX, mouseY), index == selectedRow), false);
            TextStyles.clipped(g, Component.literal(ROWS[index]), row.x() + 6, row.y() + 4.5f, row.w() - 12, 0xFFEFE6CF, true);
        }
        listBar.paint(g, mouseX, mouseY);
    }

    private void bars(GuiGraphics g) {
        Ramp[] ramps = Ramp.values();
        for (int i = 0; i < ramps.length; i++) {
            int y = oy + LIST_Y + i * 9;
            TextStyles.mini(g, ramps[i].name(), ox + 216, y, 0xFF9CA4CB);
            // Fill is (i+1)/(n+1), so it is never 0 or 1: with three ramps the fills are 0.25, 0.5
            // and 0.75.
            Bar.paint(g, ox + 242, y, 120, 5, (i + 1) / (double) (ramps.length + 1), ramps[i], null);
        }
        // Reduced motion pins the target at 0.6, labelled "60/100".
        float target = Motion.reduced() ? 0.6f : Motion.pulse(4000L, 0.15f, 0.95f);
        animated.paint(g, ox + 242, oy + LIST_Y + 56, 120, 9, target, Ramp.MP, Math.round(target * 100) + "/100");
        TextStyles.mini(g, "EASED", ox + 216, oy + LIST_Y + 58, 0xFF9CA4CB);
    }

    private void section(GuiGraphics g, int x, int y, String text) {
        // The fleuron sits 1 px lower than the text, which starts 9 px to its right.
        Draw.sprite(g, Sprites.Menu.FLEURON, ox + x, oy + y + 1);
        TextStyles.draw(g, Component.literal(text), ox + x + 9, oy + y, 0xFFF0CC6E, true);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render paints the background and the widgets; the overlays drawn after it land on
        // top.
        super.render(g, mouseX, mouseY, partialTick);
        // Queued after super.render, so it comes after any widget tooltip deferred during that
        // call.
        if (popover.isOpen() || modal.isOpen()) ThemedTooltip.defer(List.of(), 0, 0);
        popover.render(g, mouseX, mouseY);
        modal.render(g, mouseX, mouseY);
    }

    /**
     * A row click stores the data index; a medallion click stamps the time that starts its change
     * flash.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Overlays first: each takes every click while open.
        if (modal.mouseClicked(mouseX, mouseY, button) || popover.mouseClicked(mouseX, mouseY, button)) return true;
        // Checked before the rows, so a press on the track is not read as a row click.
        if (listBar.mouseClicked(mouseX, mouseY, button)) return true;
        for (int i = 0; i < LIST_ROWS; i++) {
            if (row(i).contains(mouseX, mouseY)) {
                selectedRow = listBar.offset() + i;
                return true;
            }
        }
        if (r(298, 70, 22, 22).contains(mouseX, mouseY)) {
            presetChangedAt = Motion.now();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The scrollbar gets the drag first, then Screen.
        return listBar.mouseDragged(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Always sent, so a drag ends even when the button is released off the track.
        listBar.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 190 px wide, so this area covers both the rows (x 8 to 188) and the scrollbar track (x
        // 192 to 197).
        if (r(8, LIST_Y, 190, LIST_ROWS * ROW_H).contains(mouseX, mouseY)) {
            listBar.scroll(scrollY, 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The modal sees Escape before Screen does, so Escape closes an open modal rather than the
        // whole gallery.
        return modal.keyPressed(keyCode) || popover.keyPressed(keyCode) || super.keyPressed(keyCode, scanCode, modifiers);
    }
}
