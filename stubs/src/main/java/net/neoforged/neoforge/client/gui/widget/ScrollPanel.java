// Stand-in for NeoForge's ScrollPanel: a vertically scrolled area drawn by its subclass
// (drawPanel), over a background drawn by drawBackground.
package net.neoforged.neoforge.client.gui.widget;

import com.mojang.blaze3d.vertex.Tesselator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;

public abstract class ScrollPanel extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    protected final Minecraft client;
    protected final int width;
    protected final int height;
    protected final int top;
    protected final int bottom;
    protected final int right;
    protected final int left;
    protected float scrollDistance;

    public ScrollPanel(Minecraft client, int width, int height, int top, int left) {
        this.client = client;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.bottom = top + height;
        this.right = left + width;
    }

    /** The height of everything drawPanel draws. */
    protected abstract int getContentHeight();

    /** Draws the content; relativeY is the content's top after scrolling. */
    protected abstract void drawPanel(GuiGraphics graphics, int entryRight, int relativeY, Tesselator tess,
            int mouseX, int mouseY);

    protected void drawBackground(GuiGraphics graphics, Tesselator tess, float partialTick) {
        graphics.fill(left, top, right, bottom, 0xC0101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Tesselator tess = Tesselator.getInstance();
        graphics.enableScissor(left, top, right, bottom);
        drawBackground(graphics, tess, partialTick);
        drawPanel(graphics, right - 6, top + 4 - (int) scrollDistance, tess, mouseX, mouseY);
        graphics.disableScissor();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;
    }

    /**
     * This stub draws no scroll bar and cannot be scrolled by dragging. Wheel scrolling is all it
     * handles, while NeoForge's ScrollPanel draws a bar that can be dragged.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        int max = Math.max(0, getContentHeight() - (height - 4));
        scrollDistance = (float) Math.max(0, Math.min(max, scrollDistance - scrollY * 10));
        return true;
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return List.of();
    }

    /** The panel narrates nothing of its own. */
    @Override
    public void updateNarration(NarrationElementOutput output) {
    }
}
