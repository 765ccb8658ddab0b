// Stand-in for FTB Chunks' large map screen.
package dev.ftb.mods.ftbchunks.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LargeMapScreen extends Screen {
    public LargeMapScreen() {
        super(Component.translatable("ftbchunks.gui.large_map"));
    }

    /** Opens the map; false when no world is loaded. */
    public static boolean openMap() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        mc.setScreen(new LargeMapScreen());
        return true;
    }
}
