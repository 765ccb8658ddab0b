// Stand-in for Minecraft's ChatScreen: the chat input over the chat lines.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) { super(Component.translatable("chat_screen.title")); }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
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
