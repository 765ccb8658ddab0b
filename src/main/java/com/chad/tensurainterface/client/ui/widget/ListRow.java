package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The background shape of a list row: zebra stripes at rest, a gold wash on hover, a framed wash
 * with an accent bar when selected. Row contents are drawn on top, so the shapes stay faint.
 */
public final class ListRow {

    private ListRow() {
    }

    public enum State { NORMAL, ALT, HOVER, SELECTED }

    /** Selected wins over hovered, which wins over the index's stripe. */
    public static State state(int index, boolean hovered, boolean selected) {
        return selected ? State.SELECTED : hovered ? State.HOVER : (index & 1) == 1 ? State.ALT : State.NORMAL;
    }

    /** {@code ruled} adds a hairline under the row. */
    public static void paint(GuiGraphics g, Rect row, State state, boolean ruled) {
        switch (state) {
            case ALT -> Draw.fill(g, row, 0x0CFFFFFF);
            case HOVER -> Draw.fill(g, row, 0x1AE5BE5E);
            case SELECTED -> {
                Draw.fill(g, row, 0x2EE5BE5E);
                Draw.outline(g, row.x(), row.y(), row.w(), row.h(), 0.5f, 0x99E5BE5E);
                Draw.fill(g, row.x(), row.y(), row.x() + 2, row.bottom(), 0xFFE5BE5E);
            }
            default -> {
            }
        }
        if (ruled) Draw.hline(g, row.x(), row.bottom() - 0.5f, row.w(), 0.5f, 0x666E5A34);
    }
}
