package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.render.HudText;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/** The look switches (skin, contrast, motion) and the device-pixel grid. */
public final class Ui {
    /** TEMPEST is the lacquer-and-gold art, PLACEHOLDER the flat engine placeholders. */
    public enum Skin { TEMPEST, PLACEHOLDER }

    /** Set by {@code /tempestui skin}; null follows the config. */
    @Nullable private static Skin override;

    private Ui() {
    }

    public static Skin skin() {
        Skin s = override;
        return s != null ? s : InterfaceClientConfig.get(InterfaceClientConfig.UI_SKIN);
    }

    public static void overrideSkin(@Nullable Skin skin) {
        override = skin;
    }

    public static boolean highContrast() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_HIGH_CONTRAST);
    }

    public static boolean reducedMotion() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_REDUCED_MOTION);
    }

    /** One device pixel in GUI units (0.5 at GUI scale 2). */
    public static float px() {
        double scale = Minecraft.getInstance().getWindow().getGuiScale();
        return scale > 0 ? (float) (1.0 / scale) : 1f;
    }

    /** The nearest point on the device-pixel grid: 10.3 at scale 2 gives 10.5. */
    public static float snap(float v) {
        float px = px();
        return Math.round(v / px) * px;
    }

    /** A scale snapped down to a whole number of device pixels, never below one. */
    public static float crispScale(float scale) {
        return HudText.crisp(scale);
    }
}
