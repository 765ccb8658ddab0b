// Stand-in for Minecraft's AbstractSelectionList: a vertically scrolling list of equal-height rows.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private E selected;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    @Override
    public List<E> children() { return children; }

    protected int addEntry(E entry) {
        entry.list = this;
        children.add(entry);
        return children.size() - 1;
    }

    /**
     * The selection is left pointing at a removed row, where Minecraft's clearEntries also resets
     * the selection to null.
     */
    protected void clearEntries() { children.clear(); }

    public E getSelected() { return selected; }

    public void setSelected(E entry) { selected = entry; }

    public int getRowWidth() { return 220; }

    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2 + 2; }

    /**
     * No header height is added to the row position, and no scrollbar is drawn or draggable here,
     * unlike Minecraft's list.
     */
    protected int getRowTop(int index) { return getY() + 4 - (int) scrollAmount + index * itemHeight; }

    public double getScrollAmount() { return scrollAmount; }

    public void setScrollAmount(double scroll) {
        scrollAmount = Math.max(0, Math.min(getMaxScroll(), scroll));
    }

    public int getMaxScroll() { return Math.max(0, children.size() * itemHeight + 4 - (height - 4)); }

    protected E getEntryAtPosition(double mouseX, double mouseY) {
        int left = getRowLeft(), row = (int) Math.floor((mouseY - getY() - 4 + scrollAmount) / itemHeight);
        boolean inside = mouseX >= left && mouseX < left + getRowWidth() && mouseY >= getY() && mouseY < getBottom();
        return inside && mouseY >= getY() + 4 - scrollAmount && row >= 0 && row < children.size() ? children.get(row) : null;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= getX() && mouseY >= getY() && mouseX < getRight() && mouseY < getBottom();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        E entry = getEntryAtPosition(mouseX, mouseY);
        if (entry != null && entry.mouseClicked(mouseX, mouseY, button)) {
            setFocused(entry);
            setDragging(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderListBackground(guiGraphics);
        guiGraphics.enableScissor(getX(), getY(), getRight(), getBottom());
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = getRowTop(i);
            if (top + itemHeight >= getY() && top <= getBottom())
                renderItem(guiGraphics, mouseX, mouseY, partialTick, i, getRowLeft(), top, getRowWidth(), itemHeight);
        }
        guiGraphics.disableScissor();
        renderListSeparators(guiGraphics);
    }

    protected void renderListBackground(GuiGraphics guiGraphics) {
        guiGraphics.fill(getX(), getY(), getRight(), getBottom(), 0x80000000);
    }

    protected void renderListSeparators(GuiGraphics guiGraphics) {
        guiGraphics.fill(getX(), getY() - 2, getRight(), getY(), 0x33FFFFFF);
        guiGraphics.fill(getX(), getBottom(), getRight(), getBottom() + 2, 0x33FFFFFF);
    }

    protected void renderItem(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, int index, int left, int top, int width, int height) {
        E entry = children.get(index);
        if (entry == selected) renderSelection(guiGraphics, top, width, height, 0xFF808080, 0xFF000000);
        entry.render(guiGraphics, index, top, left, width, height - 4, mouseX, mouseY,
                entry == getEntryAtPosition(mouseX, mouseY), partialTick);
    }

    protected void renderSelection(GuiGraphics guiGraphics, int top, int width, int height, int outerColor, int innerColor) {
        int left = getX() + (this.width - width) / 2, right = left + width;
        guiGraphics.fill(left, top - 2, right, top + height + 2, outerColor);
        guiGraphics.fill(left + 1, top - 1, right - 1, top + height + 1, innerColor);
    }

    /**
     * Nothing is narrated, where Minecraft narrates the hovered or selected entry of the list.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {}

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        AbstractSelectionList<E> list;

        public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovering, float partialTick);

        @Override
        public void setFocused(boolean focused) {}

        @Override
        public boolean isFocused() { return list != null && list.getFocused() == this; }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return list != null && list.getEntryAtPosition(mouseX, mouseY) == this;
        }
    }
}
