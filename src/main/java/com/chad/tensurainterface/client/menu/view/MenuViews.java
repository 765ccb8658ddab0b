package com.chad.tensurainterface.client.menu.view;

import java.util.Objects;

/**
 * Holds the active {@link MenuSkin} the menu screens open with.
 */
public final class MenuViews {

    /** Starts with the placeholder, and setSkin rejects null, so skin() never returns null. */
    private static MenuSkin skin = PlaceholderSkin.INSTANCE;

    private MenuViews() {}

    public static MenuSkin skin() {
        return skin;
    }

    /** Swap the active skin; null is rejected. */
    public static void setSkin(MenuSkin next) {
        skin = Objects.requireNonNull(next, "skin");
    }
}
