// Stand-in for Minecraft's Checkbox: a box toggled by pressing it, its label beside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Checkbox extends AbstractButton {
    private static final ResourceLocation BOX = ResourceLocation.withDefaultNamespace("widget/checkbox"),
            SELECTED = ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
    private boolean selected;

    public Checkbox(int x, int y, int width, Component message, boolean selected) {
        super(x, y, width, 17, message);
        this.selected = selected;
    }

    public boolean selected() { return selected; }

    @Override
    public void onPress() { selected = !selected; }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blitSprite(selected ? SELECTED : BOX, getX(), getY(), 17, 17);
        guiGraphics.drawString(Minecraft.getInstance().font, getMessage(), getX() + 21, getY() + 5, 0xE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }
}
