/*
 * While the interface config is enabled, swaps the vanilla title screen for TempestTitleScreen at
 * two points. The first is the screen opening event; the second is after each client tick, if
 * vanilla is still the current screen. Both hooks compare the exact class, and once the
 * replacement is showing, the tick check finds nothing to do.
 */
package com.chad.tensurainterface.client.title;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Replaces the vanilla title screen when it opens, with a post-tick check as a fallback.
 * Only the exact vanilla class is replaced, not subclasses.
 */
public final class TitleScreenSwap {
    private TitleScreenSwap() {
    }

    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!InterfaceClientConfig.enabled()) return;
        Screen requested = event.getNewScreen();
        // The exact class check keeps subclasses of TitleScreen in place.
        if (requested != null && requested.getClass() == TitleScreen.class) {
            TensuraInterface.LOG.info("Replacing vanilla title screen during screen opening");
            event.setNewScreen(new TempestTitleScreen());
        }
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        if (!InterfaceClientConfig.enabled()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Covers a vanilla title screen that became current without the opening hook replacing it.
        if (minecraft.screen != null && minecraft.screen.getClass() == TitleScreen.class) {
            TensuraInterface.LOG.info("Replacing vanilla title screen after client tick");
            minecraft.setScreen(new TempestTitleScreen());
        }
    }
}
