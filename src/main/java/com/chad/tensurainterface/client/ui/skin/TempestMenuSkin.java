package com.chad.tensurainterface.client.ui.skin;

import com.chad.tensurainterface.client.menu.view.MenuSkin;

/**
 * The default menu skin, the menu counterpart of {@link TempestHudArt}: the unified menu painted
 * with the Tempest UI kit. Installed by {@code UiSkins.apply()} unless the placeholder skin is
 * chosen.
 */
public final class TempestMenuSkin implements MenuSkin {

    public static final TempestMenuSkin INSTANCE = new TempestMenuSkin();

    private TempestMenuSkin() {}
}
