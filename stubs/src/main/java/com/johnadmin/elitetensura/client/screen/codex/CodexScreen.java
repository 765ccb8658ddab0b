// Stand-in for EliteTensura's (obfuscated) CodexScreen: a(Tab) opens the codex on a tab.
package com.johnadmin.elitetensura.client.screen.codex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CodexScreen extends Screen {
    public final Tab tab;

    public CodexScreen(Tab tab) {
        super(Component.translatable("elitetensura.codex"));
        this.tab = tab;
    }

    public static void a(Tab tab) {
        Minecraft.getInstance().setScreen(new CodexScreen(tab));
    }

    public enum Tab {
        a
    }
}
