package com.chad.tensurainterface.client.menu.view;

/** The placeholder menu skin: flat kit defaults, the debug / A-B counterpart of the Tempest skin. */
public final class PlaceholderSkin implements MenuSkin {

    public static final PlaceholderSkin INSTANCE = new PlaceholderSkin();

    private PlaceholderSkin() {}
}
