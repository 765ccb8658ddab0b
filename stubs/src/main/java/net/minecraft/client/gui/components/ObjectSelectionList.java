// Stand-in for Minecraft's ObjectSelectionList: a list of plain rows; clicking a row selects it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractSelectionList<E> {
    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    public abstract static class Entry<E extends Entry<E>> extends AbstractSelectionList.Entry<E> {
        @Override
        @SuppressWarnings("unchecked")
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            list.setSelected((E) this);
            return true;
        }
    }
}
