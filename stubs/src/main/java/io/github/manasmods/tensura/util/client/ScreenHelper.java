// Stand-in for Tensura's ScreenHelper: opens a screen on the client.
package io.github.manasmods.tensura.util.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ScreenHelper {
    public static void openScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }
}
