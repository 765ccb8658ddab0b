// Stand-in for Minecraft's ContainerObjectSelectionList: a list whose rows hold widgets.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractSelectionList<E> {
    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    public abstract static class Entry<E extends Entry<E>> extends AbstractSelectionList.Entry<E> implements ContainerEventHandler {
        private GuiEventListener focused;
        private boolean dragging;

        @Override
        public boolean isDragging() { return dragging; }

        @Override
        public void setDragging(boolean dragging) { this.dragging = dragging; }

        @Override
        public GuiEventListener getFocused() { return focused; }

        @Override
        public void setFocused(GuiEventListener listener) {
            if (focused != null) focused.setFocused(false);
            if (listener != null) listener.setFocused(true);
            focused = listener;
        }

        @Override
        public void setFocused(boolean focused) { if (!focused) setFocused(null); }

        @Override
        public boolean isFocused() { return super.isFocused(); }
    }
}
