package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A context menu of icon and label rows. While open it takes every click and key: a click on an
 * enabled row closes it and runs the row's action, a click outside or Escape closes it. Disabled
 * rows are greyed and do nothing.
 */
public final class Popover {

    /** One row. {@code hint} is an optional muted text at the row's right end. */
    public record Entry(@Nullable Sprite icon, Component label, BooleanSupplier enabled, Runnable action,
                        @Nullable Component hint) {
        /** An always-enabled row. */
        public static Entry of(@Nullable Sprite icon, Component label, Runnable action) {
            return new Entry(icon, label, () -> true, action, null);
        }
    }

    /** Frame padding above and below the rows, and the margin kept from the screen edge. */
    private static final int PAD = 3, MARGIN = 2;

    private final List<Entry> entries;
    private final int rowHeight;
    private final int width;
    private boolean open;
    private Rect bounds = Rect.EMPTY;

    /** {@code width} 0 fits the widest row. */
    public Popover(List<Entry> entries, int rowHeight, int width) {
        this.entries = List.copyOf(entries);
        this.rowHeight = rowHeight;
        this.width = width;
    }

    /** The label column: after a 24 px icon column when any row has an icon, else 8 px in. */
    private int labelDx() {
        for (Entry e : entries) if (e.icon() != null) return 24;
        return 8;
    }

    private int fitWidth() {
        if (width > 0) return width;
        int w = 60;
        for (Entry e : entries) {
            int hint = e.hint() == null ? 0 : TextStyles.width(e.hint()) + 8;
            w = Math.max(w, labelDx() + TextStyles.width(e.label()) + hint + 8);
        }
        return w;
    }

    private int height() {
        return entries.size() * rowHeight + 2 * PAD;
    }

    /** Opens with its top-left at x,y, moved as needed to stay on screen. */
    public void open(int x, int y, int screenW, int screenH) {
        int w = fitWidth(), h = height();
        bounds = new Rect(clamp(x, screenW - w), clamp(y, screenH - h), w, h);
        open = true;
    }

    /** Opens under the anchor ({@code below}) or over it, flipping side when that side has no room. */
    public void openBelow(Rect anchor, boolean below, int screenW, int screenH) {
        int h = height();
        int under = anchor.bottom() + 2, over = anchor.y() - h - 2;
        int y = below ? (under + h > screenH - MARGIN && over >= MARGIN ? over : under)
                : (over < MARGIN && under + h <= screenH - MARGIN ? under : over);
        open(anchor.x(), y, screenW, screenH);
    }

    private static int clamp(int v, int max) {
        return Math.max(MARGIN, Math.min(max - MARGIN, v));
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    /** The panel while open, else {@link Rect#EMPTY}. */
    public Rect bounds() {
        return open ? bounds : Rect.EMPTY;
    }

    /** The row under the point, or -1. */
    private int rowAt(double x, double y) {
        if (!bounds.contains(x, y)) return -1;
        int i = (int) Math.floor((y - bounds.y() - PAD) / rowHeight);
        return i >= 0 && i < entries.size() ? i : -1;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        if (!open) return;
        g.pose().pushPose();
        // Lifted on z so the panel draws over the page's widgets.
        g.pose().translate(0, 0, 300);
        Rect b = bounds;
        Draw.fill(g, b, 0xF2080C1C);
        Draw.sprite(g, Sprites.Menu.BOX_HAIRLINE_GOLD700, b);
        int hot = rowAt(mouseX, mouseY), lx = labelDx();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            boolean enabled = e.enabled().getAsBoolean();
            int ry = b.y() + PAD + i * rowHeight;
            if (i == hot && enabled) Draw.fill(g, b.x() + 2, ry, b.right() - 2, ry + rowHeight, 0x2EE5BE5E);
            if (e.icon() != null) {
                int s = Math.min(16, rowHeight - 2);
                Draw.sprite(g, e.icon(), b.x() + 4 + (16 - s) / 2, ry + (rowHeight - s) / 2, s, s, enabled ? 1f : 0.4f);
            }
            int hintW = e.hint() == null ? 0 : TextStyles.width(e.hint()) + 8;
            float ty = ry + (rowHeight - 7) / 2f;
            // A disabled row drops the label's own colours for the disabled grey.
            Component label = enabled ? e.label() : Component.literal(e.label().getString());
            TextStyles.clipped(g, label, b.x() + lx, ty, b.w() - lx - 6 - hintW,
                    enabled ? (i == hot ? 0xFFFFFFFF : 0xFFEFE6CF) : 0xFF5D6386, enabled);
            if (e.hint() != null) TextStyles.right(g, e.hint(), b.right() - 6, ty, Palette.muted(), false);
        }
        g.pose().popPose();
    }

    /** Every click is taken while open. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        if (!bounds.contains(mouseX, mouseY)) {
            open = false;
            return true;
        }
        int i = rowAt(mouseX, mouseY);
        if (i >= 0 && button == 0 && entries.get(i).enabled().getAsBoolean()) {
            // Closed first, so an action that opens another overlay is not undone.
            open = false;
            entries.get(i).action().run();
        }
        return true;
    }

    /** Every key is taken while open; Escape (GLFW 256) closes. */
    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        if (keyCode == 256) open = false;
        return true;
    }
}
