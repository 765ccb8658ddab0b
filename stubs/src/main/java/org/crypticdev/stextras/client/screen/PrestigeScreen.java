// Stand-in for SlimeThroneExtras' PrestigeScreen: only the members Tempest Interface calls.
package org.crypticdev.stextras.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PrestigeScreen extends Screen {
    public PrestigeScreen() {
        super(Component.literal("Prestige"));
    }
}
