// Stand-in for Minecraft's AbstractWidget: position, size, message, hover/focus state, click handling and the tooltip
// shown while hovered.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractWidget implements Renderable, GuiEventListener, LayoutElement, NarratableEntry {
    public boolean active = true;
    public boolean visible = true;
    protected float alpha = 1.0F;
    protected int width, height;
    protected boolean isHovered;
    private int x, y;
    private Component message;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        Minecraft mc = Minecraft.getInstance();
        // The tooltip shows at once and only under the mouse; Minecraft can delay it and also
        // shows it for a widget focused by keyboard.
        if (tooltip != null && isHovered && mc.screen != null) mc.screen.setTooltipForNextRenderPass(tooltip.toCharSequence(mc));
    }

    protected abstract void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    @Override
    public void updateNarration(NarrationElementOutput output) { updateWidgetNarration(output); }

    /**
     * Only the title is added, where Minecraft also adds a usage hint for a focused or hovered
     * button.
     */
    public void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }

    // Text centred in the area, or left-aligned and clipped to it when wider.
    public static void renderScrollingString(GuiGraphics g, Font font, Component text, int minX, int minY, int maxX, int maxY, int color) {
        int w = font.width(text), y = (minY + maxY - 9) / 2 + 1;
        // Text too wide is clipped at its left edge; Minecraft scrolls such text back and forth
        // over time instead.
        if (w > maxX - minX) {
            g.enableScissor(minX, minY, maxX, maxY);
            g.drawString(font, text, minX, y, color, true);
            g.disableScissor();
        } else {
            g.drawString(font, text, (minX + maxX - w) / 2, y, color, true);
        }
    }

    protected void renderScrollingString(GuiGraphics g, Font font, int margin, int color) {
        renderScrollingString(g, font, getMessage(), x + margin, y, x + width - margin, y + height, color);
    }

    public void onClick(double mouseX, double mouseY) {}

    public void onRelease(double mouseX, double mouseY) {}

    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {}

    protected boolean isValidClickButton(int button) { return button == 0; }

    protected boolean clicked(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isValidClickButton(button) || !clicked(mouseX, mouseY)) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!isValidClickButton(button)) return false;
        onRelease(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!isValidClickButton(button)) return false;
        onDrag(mouseX, mouseY, dragX, dragY);
        return true;
    }

    public void playDownSound(SoundManager soundManager) {
        soundManager.play(ResourceLocation.withDefaultNamespace("ui.button.click"));
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) { return clicked(mouseX, mouseY); }

    public boolean isActive() { return visible && active; }

    public boolean isHovered() { return isHovered; }

    public boolean isHoveredOrFocused() { return isHovered || focused; }

    @Override
    public boolean isFocused() { return focused; }

    @Override
    public void setFocused(boolean focused) { this.focused = focused; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public Tooltip getTooltip() { return tooltip; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public void setX(int x) { this.x = x; }

    @Override
    public void setY(int y) { this.y = y; }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    public int getRight() { return x + width; }

    public int getBottom() { return y + height; }

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRectangle(int width, int height, int x, int y) {
        setSize(width, height);
        setPosition(x, y);
    }
}
