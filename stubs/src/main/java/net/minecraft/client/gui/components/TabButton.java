// Stand-in for Minecraft's TabButton: a tab header that is selected or not.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class TabButton extends AbstractWidget {
    /**
     * Selection is a stored flag here; Minecraft's TabButton instead compares its tab with its
     * TabManager's current tab.
     */
    private boolean selected;

    public TabButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Flat fills stand in for Minecraft's tab sprites.
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, selected ? 0xFF8B8B8B : 0xFF555555);
        renderString(guiGraphics, Minecraft.getInstance().font, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public void renderString(GuiGraphics guiGraphics, Font font, int color) {
        renderScrollingString(guiGraphics, font, getMessage(), getX() + 1, getY(), getX() + width - 1, getY() + height, color);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }
}
