package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.hud.view.HudArt;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.hud.view.HudViews;
import com.chad.tensurainterface.client.hud.view.PlaceholderHudArt;
import com.chad.tensurainterface.client.menu.view.MenuViews;
import com.chad.tensurainterface.client.menu.view.PlaceholderSkin;
import com.chad.tensurainterface.client.ui.skin.StyledHudArt;
import com.chad.tensurainterface.client.ui.skin.TempestMenuSkin;

/**
 * Applies the current UI skin and HUD style to the menu and HUD views at runtime.
 */
public final class UiSkins {

    /**
     * Both art instances are created once and reused on every switch.
     */
    private static final HudArt TEMPEST_HUD = new StyledHudArt();
    private static final HudArt PLACEHOLDER_HUD = new PlaceholderHudArt();

    /** What is currently applied, or {@code null} before the first {@link #apply()}. */
    private static Ui.Skin applied;
    /** The HUD style last applied, alongside {@link #applied}. */
    private static HudStyle appliedStyle;

    private UiSkins() {}

    /**
     * Reconciles the view layer with {@link Ui#skin()} and the configured {@link HudStyle}.
     * Does nothing when neither has changed since the last call.
     */
    public static void apply() {
        Ui.Skin skin = Ui.skin();
        HudStyle hudStyle = InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE);
        // The same skin and style leave the views untouched and log nothing.
        if (skin == applied && hudStyle == appliedStyle) return;
        applied = skin;
        appliedStyle = hudStyle;

        // Under the placeholder skin the HUD style is recorded but not passed to HudPieces.
        if (skin == Ui.Skin.PLACEHOLDER) {
            HudViews.setArt(PLACEHOLDER_HUD);
            MenuViews.setSkin(PlaceholderSkin.INSTANCE);
        } else {
            // The style goes to HudPieces before the Tempest art is installed.
            HudPieces.setStyle(hudStyle);
            HudViews.setArt(TEMPEST_HUD);
            MenuViews.setSkin(TempestMenuSkin.INSTANCE);
        }
        TensuraInterface.LOG.info("{} UI skin: {}, HUD type: {}",
                "Tempest Interface", skin, hudStyle);
    }

    /** The skin last applied. */
    public static Ui.Skin applied() {
        return applied;
    }

    /** Overrides the skin by id ({@code "tempest"} / {@code "placeholder"}; any other id passes
     * null) and returns the applied skin's name. */
    public static String set(String id) {
        Ui.Skin skin = switch (id) {
            case "placeholder" -> Ui.Skin.PLACEHOLDER;
            case "tempest" -> Ui.Skin.TEMPEST;
            default -> null;
        };
        // An unknown id reaches overrideSkin as null.
        Ui.overrideSkin(skin);
        apply();
        // String.valueOf reports whatever apply() left as applied.
        return String.valueOf(applied);
    }
}
