// Stand-in for Minecraft's SafetyScreen: the online-play warning; proceeding or closing returns to the previous screen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends WarningScreen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
        this.previous = previous;
    }

    @Override
    public void onClose() { minecraft.setScreen(previous); }
}
