package com.chad.tensurainterface.client.rebirth;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTreeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Whether the level may be left undrawn this frame: the rebirth screen, the
 * Race Compendium or the Evolution Tree covers it. Polled every frame by
 * MixinGameRendererSkipWorld, so it reads fields only.
 */
public final class RebirthWorldSkip {
    private RebirthWorldSkip() {
    }

    public static boolean skip() {
        // Both switches are read on every call, so a change takes effect on the next frame.
        if (!InterfaceClientConfig.enabled() || !InterfaceClientConfig.get(InterfaceClientConfig.REBIRTH_SKIP_WORLD)) {
            return false;
        }
        Screen screen = Minecraft.getInstance().screen;
        // Each screen answers for itself: live, unbroken, and past its grace frames.
        if (screen instanceof TempestReincarnationScreen rebirth) return rebirth.worldHidden();
        return screen instanceof EvolutionTreeScreen tree && tree.worldHidden();
    }
}
