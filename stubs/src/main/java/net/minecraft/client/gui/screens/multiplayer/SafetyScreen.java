// Stand-in for Minecraft's SafetyScreen: the online-play warning; Proceed goes on to the server list (with the
// checkbox ticked, the warning is skipped from then on), Back or Esc returns to the previous screen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends WarningScreen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"), Component.translatable("multiplayerWarning.message"),
                Component.translatable("multiplayerWarning.check"));
        this.previous = previous;
    }

    @Override
    protected void initButtons(int y) {
        addRenderableWidget(Button.builder(Component.translatable("gui.proceed"), b -> {
            if (stopShowing.selected()) {
                minecraft.options.skipMultiplayerWarning = true;
                minecraft.options.save();
            }
            minecraft.setScreen(new JoinMultiplayerScreen(previous));
        }).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose()).bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void onClose() { minecraft.setScreen(previous); }
}
