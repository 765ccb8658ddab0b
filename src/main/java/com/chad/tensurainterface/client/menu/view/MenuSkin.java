package com.chad.tensurainterface.client.menu.view;

/**
 * The cosmetic layer of the unified menu, the menu counterpart of the HUD's art. The screen
 * captures the active skin from {@link MenuViews} when it opens; the tab views paint through the
 * UI kit, so the skin carries no members of its own yet.
 */
public interface MenuSkin {
}
