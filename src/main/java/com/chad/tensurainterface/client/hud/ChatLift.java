package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;

import net.minecraft.client.Minecraft;

/**
 * Lifts the chat box clear of the HUD when the move-chat option is on.
 * One shared target for the chat overlay event and {@link #lift()}.
 */
public final class ChatLift {
    private ChatLift() {}

    /** The gui-y the chat box's BOTTOM edge should sit at: above the HUD's chat
     *  line when the layer is visible and chat moving is on, otherwise vanilla's
     *  screen height - 40. */
    public static int targetBottom(Minecraft mc, int screenH) {
        if (!HudGate.layerVisible(mc)
                || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MOVE_CHAT)) {
            return screenH - 40;
        }
        HudLayout L = HudFrame.layout(mc.getWindow().getGuiScaledWidth(), screenH);
        // The result never sits lower than vanilla's bottom. For example, with screenH 240 and a
        // chat line 60px up, it is min(200, 180) = 180.
        return Math.min(screenH - 40, screenH - L.toGuiY(L.chatBottom()));
    }

    /** The chat lift in chat-scaled units; 0 without a window or with a non-positive chat scale. */
    public static double lift() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getWindow() == null) return 0.0;
        int h = mc.getWindow().getGuiScaledHeight();
        int bottom = targetBottom(mc, h);
        double s = mc.gui.getChat().getScale();
        // For example, h = 240, bottom = 180 and chat scale 0.5 give (200 - 180) / 0.5 = 40. With
        // no lift, bottom is h - 40, so this is 0.
        return s <= 0 ? 0.0 : (h - 40 - bottom) / s;
    }
}
