package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Screen geometry of the codex window for one screen size: the panel, the tab body, the chrome
 * around it (tabs, tray, close, portrait, keystone, identity and Sage chip) and where the
 * inventory slots go. Built by {@link MenuLayoutProvider}.
 *
 * @param tabs     the tab strip rects by strip slot
 * @param tray     the five tray slots; the full and compact rows are right-aligned, survival's column fills from 0
 * @param identity the name / race / EP block of the chrome
 * @param sageChip the Sage line, or the tab title when the Sage is quiet
 * @param divider  the rule between the tray and the rest of the chrome
 * @param slotX    per inventory menu slot index, relative to the panel
 */
public record MenuLayout(Variant variant, Rect panel, Rect content, Rect keystone, Rect portrait, Rect tabStrip,
                         Rect[] tabs, Rect close, Rect[] tray, Rect craftArrow, Rect identity, Rect sageChip,
                         Rect divider, int[] slotX, int[] slotY) {

    /** The window's size classes, largest first. */
    public enum Variant {
        REGULAR, TALL, COMPACT, SURVIVAL;

        /** REGULAR or TALL: hanging tabs above the window. */
        public boolean full() {
            return this == REGULAR || this == TALL;
        }
    }

    public int x0() {
        return panel.x();
    }

    public int y0() {
        return panel.y();
    }

    /** The hit rect of the selected tab: a hanging tab rises and reaches into the window. */
    public Rect selectedTab(int slot) {
        Rect t = tabs[slot];
        return variant.full() ? new Rect(t.x(), t.y() - 4, t.w(), t.h() + 6) : t;
    }

    /** Whether the slot grid shows: only the Character tab holds items. */
    public boolean inventoryVisible(boolean onInventoryTab) {
        return onInventoryTab;
    }

    /** Whether the point is on the window or its chrome outside it, so a click there is not outside. */
    public boolean onFrame(double mx, double my) {
        return panel.contains(mx, my) || tabStrip.contains(mx, my) || keystone.contains(mx, my)
                || portrait.contains(mx, my);
    }
}
