// Stand-in for Minecraft's ChatComponent: the received messages, newest last, drawn bottom-left as text lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addMessage(Component message) { messages.add(message); }

    public List<Component> getMessages() { return messages; }

    public double getScale() { return 1.0; }

    public void rescaleChat() {}

    public void render(GuiGraphics guiGraphics, int tickCount, int mouseX, int mouseY, boolean focused) {
        // Row r (0 the newest) fills 9 px upward from 40 px above the bottom, less 9 px a row.
        for (int r = 0; r < Math.min(10, messages.size()); r++) {
            int y = guiGraphics.guiHeight() - 40 - 9 * (r + 1);
            guiGraphics.fill(0, y, 320, y + 9, 0x80000000);
            guiGraphics.drawString(minecraft.font, messages.get(messages.size() - 1 - r), 2, y + 1, 0xFFFFFF, true);
        }
    }

    // The style of the message drawn at a screen point, or null: the row comes from screenToChatY.
    public Style getClickedComponentStyleAt(double mouseX, double mouseY) {
        double row = screenToChatY(mouseY);
        if (mouseX < 0 || mouseX >= 320 || row < 0 || row >= Math.min(10, messages.size())) return null;
        return messages.get(messages.size() - 1 - (int) row).getStyle();
    }

    // Chat-space y of a screen y: rows counted up from the bottom of the chat area.
    public double screenToChatY(double y) {
        return (minecraft.getWindow().getGuiScaledHeight() - y - 40) / (9.0 * getScale());
    }

    public boolean handleChatQueueClicked(double mouseX, double mouseY) { return false; }
}
