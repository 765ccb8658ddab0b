// Stand-in for Minecraft's StringWidget: a text label, centred or left-aligned in its box.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractStringWidget {
    private float alignX = 0.5F;

    public StringWidget(Component message, Font font) { this(0, 0, font.width(message), 9, message, font); }

    public StringWidget(int width, int height, Component message, Font font) { this(0, 0, width, height, message, font); }

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message, font);
        active = false;
    }

    @Override
    public StringWidget setColor(int color) {
        super.setColor(color);
        return this;
    }

    /**
     * Only left alignment can be chosen; Minecraft's StringWidget also has alignCenter and
     * alignRight.
     */
    public StringWidget alignLeft() {
        alignX = 0;
        return this;
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Font font = getFont();
        int x = getX() + Math.round(alignX * (getWidth() - font.width(getMessage())));
        guiGraphics.drawString(font, getMessage(), x, getY() + (getHeight() - 9) / 2, getColor(), true);
    }
}
