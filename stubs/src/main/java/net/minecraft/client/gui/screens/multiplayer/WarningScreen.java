// Stand-in for Minecraft's WarningScreen: a notice shown before going on.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class WarningScreen extends Screen {
    protected WarningScreen(Component title) { super(title); }
}
