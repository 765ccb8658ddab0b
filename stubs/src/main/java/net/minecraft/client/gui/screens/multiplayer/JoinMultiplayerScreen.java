// Stand-in for Minecraft's JoinMultiplayerScreen: the server list (empty here), its title in the header.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shows only the title; Minecraft's adds the server list and its buttons.
 */
public class JoinMultiplayerScreen extends Screen {
    private final Screen lastScreen;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        StringWidget heading = addRenderableWidget(new StringWidget(title, font));
        heading.setPosition((width - heading.getWidth()) / 2, 12);
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
