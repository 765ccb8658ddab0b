// Stand-in for the fox wiki mod's FoxWikiScreen.
package com.foxablazeaqzl.wiki.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FoxWikiScreen extends Screen {
    public FoxWikiScreen() {
        super(Component.translatable("foxwiki.title"));
    }
}
