// Stand-in for Minecraft's PauseScreen: the game menu, with or without its buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() { return showPauseMenu; }

    // Vanilla's order (NeoForge adds Mods); pages with no stand-in do nothing when pressed.
    @Override
    protected void init() {
        // Without the menu nothing is added, not even the title, which Minecraft's PauseScreen
        // still shows near the top.
        if (!showPauseMenu) return;
        int x = width / 2 - 102, y = height / 4 + 8;
        addRenderableWidget(new StringWidget(0, 40, width, 9, title, font));
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null)).bounds(x, y, 204, 20).build());
        String[][] pairs = {{"gui.advancements", "gui.stats"}, {"menu.sendFeedback", "menu.reportBugs"}, {"menu.options", "menu.shareToLan"}};
        for (int row = 0; row < pairs.length; row++) {
            for (int col = 0; col < 2; col++) {
                String key = pairs[row][col];
                addRenderableWidget(Button.builder(Component.translatable(key), b -> {
                    if (key.equals("menu.options")) minecraft.setScreen(new OptionsScreen(this, minecraft.options));
                }).bounds(x + col * 106, y + 24 * (row + 1), 98, 20).build());
            }
        }
        addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods"), b -> minecraft.setScreen(new ModListScreen(this))).bounds(x, y + 96, 204, 20).build());
        // Pressing this does nothing here; in Minecraft it leaves the world for the title screen.
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToMenu"), b -> {}).bounds(x, y + 120, 204, 20).build());
    }
}
