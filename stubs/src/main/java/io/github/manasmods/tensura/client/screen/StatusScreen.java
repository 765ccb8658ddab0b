// Stand-in for Tensura's main status screen (opened by the MAIN_GUI key).
package io.github.manasmods.tensura.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class StatusScreen extends Screen {
    public StatusScreen() {
        super(Component.translatable("tensura.screen.status"));
    }
}
