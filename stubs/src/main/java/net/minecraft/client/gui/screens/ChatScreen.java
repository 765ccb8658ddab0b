// Stand-in for Minecraft's ChatScreen: the chat input over the chat lines; Enter sends the line (a "/" line as a
// command) through the player's connection and closes the screen.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;
    protected EditBox input;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    // Laid out again on a resize, the line keeps what was typed.
    @Override
    protected void init() {
        String typed = input == null ? initial : input.getValue();
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox"));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(typed);
        addWidget(input);
    }

    @Override
    protected void setInitialFocus() { setInitialFocus(input); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != InputConstants.KEY_RETURN && keyCode != InputConstants.KEY_NUMPADENTER) {
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        handleChatInput(input.getValue());
        if (minecraft.screen == this) minecraft.setScreen(null);
        return true;
    }

    // A line is sent as a chat message, or without its "/" as a command; a blank line is dropped.
    public void handleChatInput(String message) {
        message = message.strip();
        if (message.isEmpty() || minecraft.player == null) return;
        if (message.startsWith("/")) minecraft.player.connection.sendCommand(message.substring(1));
        else minecraft.player.connection.sendChat(message);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        input.render(guiGraphics, mouseX, mouseY, partialTick);
        minecraft.gui.getChat().render(guiGraphics, 0, mouseX, mouseY, true);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    // A click on a chat line is taken: the queue indicator first, then the line's style.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        ChatComponent chat = minecraft.gui.getChat();
        if (chat.handleChatQueueClicked(mouseX, mouseY) || chat.getClickedComponentStyleAt(mouseX, mouseY) != null) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
