// Stand-in for Iris' shader pack screen: its title in the header, the shader packs in the game dir's shaderpacks/
// (folders and zips) one row each, and Done, which returns.
package net.irisshaders.iris.gui.screen;

import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

public class ShaderPackScreen extends PackSelectionScreen {
    public ShaderPackScreen(Screen parent) {
        super(parent, FMLPaths.GAMEDIR.get().resolve("shaderpacks"), Component.literal("Shader Packs"));
    }
}
