// Stand-in for Minecraft's ChatComponent: the received messages, newest last, drawn bottom-left as text lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addMessage(Component message) { messages.add(message); }

    public List<Component> getMessages() { return messages; }

    public double getScale() { return 1.0; }

    public void rescaleChat() {}

    public void render(GuiGraphics guiGraphics, int tickCount, int mouseX, int mouseY, boolean focused) {
        int y = guiGraphics.guiHeight() - 40;
        for (int i = messages.size() - 1; i >= Math.max(0, messages.size() - 10); i--, y -= 9) {
            guiGraphics.fill(0, y - 1, 320, y + 8, 0x80000000);
            guiGraphics.drawString(minecraft.font, messages.get(i), 2, y, 0xFFFFFF, true);
        }
    }

    // Chat-space y of a screen y: rows counted up from the bottom of the chat area.
    public double screenToChatY(double y) {
        return (minecraft.getWindow().getGuiScaledHeight() - y - 40) / (9.0 * getScale());
    }

    public boolean handleChatQueueClicked(double mouseX, double mouseY) { return false; }
}
