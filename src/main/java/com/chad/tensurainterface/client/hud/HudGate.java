package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.model.HudModelSampler;

import net.minecraft.client.Minecraft;

/**
 * The HUD's single retirement decision.
 *
 * <p>Owns the failure breaker and the per-element hide predicates.</p>
 */
public final class HudGate {

    /** Per-session failure breaker: one exception disables the new HUD only. */
    private static volatile boolean broken;

    private HudGate() {}

    /** Whether the HUD is replacing vanilla/Tensura this frame. */
    public static boolean active() {
        // Once broken, the HUD stays inactive whatever the config says.
        return !broken
                && InterfaceClientConfig.enabled()
                && InterfaceClientConfig.get(InterfaceClientConfig.HUD_ENABLED);
    }

    /**
     * Disable the new HUD once a failure is caught, restoring the stock HUD
     * for the rest of the session. Only the first failure is logged.
     */
    public static void fail(String stage, Throwable e) {
        // Later failures do nothing. Nothing in this class clears the flag.
        if (!broken) {
            broken = true;
            TensuraInterface.LOG.error(
                    "Tempest Interface HUD failed in {}; vanilla/Tensura HUD restored for this session",
                    stage, e);
        }
    }

    public static boolean broken() {
        return broken;
    }

    /**
     * Whether one Tensura HUD element is hidden: it must be replaced by this
     * HUD, the HUD active and the hide option on.
     */
    public static boolean hideTensuraElement(int tensura) {
        // An element this HUD does not replace, or any element while the HUD is inactive, is never
        // hidden.
        if (!TensuraHudFilter.isReplaced(tensura) || !active()) return false;
        if (!InterfaceClientConfig.get(InterfaceClientConfig.HUD_HIDE_TENSURA_HUD)) return false;
        // Element 10 stays visible when the spiritron reader failed.
        if (tensura == 10
                && HudModelSampler.spiritronReaderFailed()) {
            return false;
        }
        return true;
    }

    /** Whether the new HUD layers draw this frame: the HUD is active, a
     *  player and game mode exist, the GUI isn't hidden and the player isn't
     *  a spectator. Covering screens are checked by each layer. */
    public static boolean layerVisible(Minecraft mc) {
        // The null checks come first so isSpectator() is only called on an existing player.
        return active()
                && mc.player != null
                && mc.gameMode != null
                && !mc.options.hideGui
                && !mc.player.isSpectator();
    }

    /** Whether a covering screen skin owns this GUI pass. */
    public static boolean cancelGuiPass(Minecraft mc) {
        return HudLayers.screenCovers(mc);
    }
}
