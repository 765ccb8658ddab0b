package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;

import io.github.manasmods.tensura.client.screen.SettingsScreen;

import net.minecraft.client.Minecraft;

/**
 * Decides when the active-analysis gauge (element slot 2) is moved along with
 * the HUD, and reports where it goes.
 */
public final class AnalysisMove {
    private AnalysisMove() {}

    /** Default x lies this far left of the screen's right edge. */
    private static final int DEFAULT_RIGHT = 95;
    /** Default y lies this far above the screen's vertical centre. */
    private static final int DEFAULT_Y_OFFSET = 78;

    /** Applies only to slot 2 at scale 1 with moving on, while the HUD is active
     *  and the move-analysis option is set, the gauge isn't being edited in the
     *  settings screen, and a player exists. */
    public static boolean applies(boolean move, int slot, float scale) {
        // Compares the scale with a 1e-4 tolerance rather than exact float equality.
        if (!move || slot != 2 || Math.abs(scale - 1.0F) > 1.0E-4F) return false;
        if (!HudGate.active() || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MOVE_ANALYSIS)) {
            return false;
        }
        try {
            // The hook belongs to another mod. Value 3 makes this decline.
            if (SettingsScreen.getEditingElement() == 3) {
                return false; // their editor owns the transform mid-drag
            }
        } catch (RuntimeException | LinkageError ignored) {
            return false; // hook unavailable: decline
        }
        return Minecraft.getInstance().player != null;
    }

    /** {x, y, scale, defX, defY}: x, y and scale come from our right column,
     *  defX/defY are the gauge's default position. */
    public static float[] transform(int width, int height) {
        HudLayout.Right box = HudFrame.layout(width, height).right();
        // For example, at 427 x 240 the default position is (332, 42).
        float defX = width - (float) DEFAULT_RIGHT;
        float defY = height / 2.0F - DEFAULT_Y_OFFSET;
        // The order matters to callers: index 0..4 = x, y, scale, defX, defY.
        return new float[]{box.analysisX(), box.analysisY(), box.analysisScale(), defX, defY};
    }
}
