/*
 * Builds a replacement title screen with painted artwork behind six menu rows: world selection,
 * multiplayer, realms, the mod list, options and quit. init builds a TitleLayout from the current
 * size before any button, because each TitleMenuButton takes its hit box from that layout.
 * renderBackground hands the same layout to the artwork so the painting lines up with the buttons.
 * The screen never pauses the game and ignores Escape.
 */
package com.chad.tensurainterface.client.title;

import com.mojang.realmsclient.RealmsMainScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

public final class TempestTitleScreen extends Screen {
    private TitleLayout layout;
    private TitleMenuButton firstButton;

    public TempestTitleScreen() { super(Component.translatable("narrator.screen.title")); }

    @Override protected void init() {
        // The layout must exist before the add calls below, since each button reads its bounds
        // from it; init runs again when the screen is resized, so the layout and the buttons are
        // rebuilt together.
        layout = TitleLayout.fill(width, height);
        firstButton = add(0, "menu.singleplayer", () -> minecraft.setScreen(new SelectWorldScreen(this)));
        TitleMenuButton multiplayer = add(1, "menu.multiplayer", this::openMultiplayer);
        TitleMenuButton realms = add(2, "tensura_interface.title.realms", () -> minecraft.setScreen(new RealmsMainScreen(this)));
        add(3, "fml.menu.mods", () -> minecraft.setScreen(new ModListScreen(this)));
        add(4, "menu.options", () -> minecraft.setScreen(new OptionsScreen(this, minecraft.options)));
        add(5, "menu.quit", minecraft::stop);
        // The multiplayer and realms rows keep their place but become inactive when the client
        // disallows multiplayer; TitleMenuButton then ignores input on them and draws them dimmed.
        multiplayer.active = minecraft.allowsMultiplayer();
        realms.active = minecraft.allowsMultiplayer();
    }

    /**
     * row picks both the vertical slot and the icon; TitleLayout.buttonY throws for rows outside 0
     * to 5.
     */
    private TitleMenuButton add(int row, String key, Runnable action) {
        return addRenderableWidget(new TitleMenuButton(layout, row, Component.translatable(key), action));
    }

    private void openMultiplayer() {
        // The safety screen shows until the player has set skipMultiplayerWarning.
        minecraft.setScreen(minecraft.options.skipMultiplayerWarning
            ? new JoinMultiplayerScreen(this)
            : new SafetyScreen(this));
    }

    @Override public void setFocused(GuiEventListener focused) {
        // Focusing the child that already has focus is skipped, so that button does not pass
        // through an unfocused state; TitleMenuButton.setFocused(false) would drop an armed press.
        if (focused != getFocused()) super.setFocused(focused);
    }

    @Override protected void setInitialFocus() {
        // firstButton stays null until init has run.
        if (firstButton != null) setInitialFocus(firstButton);
    }

    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Only the scene and the clipped idle overlay are drawn; no vanilla background is painted
        // under them.
        TitleArtwork.scene(graphics, layout);
        TitleArtwork.idleSingleplayer(graphics, layout);
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override public boolean shouldCloseOnEsc() { return false; }
}
