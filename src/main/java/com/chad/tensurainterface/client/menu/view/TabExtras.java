package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.widget.SageLine;

import java.util.List;

/**
 * Optional extras of a tab view, found by {@code instanceof}: input capture, areas drawn outside
 * the panel, JEI visibility and the Sage line.
 */
public interface TabExtras {

    /** True while the view takes every click, scroll and key (an open popover, modal or drag). */
    default boolean capturesInput() {
        return false;
    }

    /** Areas drawn outside the panel: kept clear of JEI and not counted as clicks outside. */
    default List<Rect> extraAreas() {
        return List.of();
    }

    /** Tabs without items hide JEI (unless the player shows it on every tab). */
    default boolean hidesJei() {
        return true;
    }

    /** Called every frame before the Sage chip is drawn: set the idle hint, context and notices. */
    default void sage(SageLine line) {
    }
}
