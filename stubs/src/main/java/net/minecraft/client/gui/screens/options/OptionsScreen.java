// Stand-in for Minecraft's OptionsScreen: the options menu (its sub-pages are not stood in); Done returns.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    private Button done;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        done = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(0, 0, 200, 20).build());
        repositionElements();
    }

    @Override
    protected void repositionElements() { done.setPosition(width / 2 - 100, height - 27); }

    @Override
    public void removed() { options.save(); }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
