// Stand-in for Minecraft's OptionsList: rows of one wide option button or two small widgets, 25 px apart.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

public class OptionsList extends ContainerObjectSelectionList<OptionsList.Entry> {
    private final OptionsSubScreen screen;

    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        super(minecraft, width, screen.layout.getContentHeight(), screen.layout.getHeaderHeight(), 25);
        this.screen = screen;
    }

    public void addBig(OptionInstance<?> option) {
        addEntry(new Entry(List.of(option.createButton(minecraft.options, 0, 0, 310))));
    }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        List<AbstractWidget> widgets = new ArrayList<>();
        widgets.add(left);
        if (right != null) widgets.add(right);
        addEntry(new Entry(widgets));
    }

    public void updateSize(int width, HeaderAndFooterLayout layout) {
        setRectangle(width, layout.getContentHeight(), 0, layout.getHeaderHeight());
        setScrollAmount(getScrollAmount());
    }

    @Override
    public int getRowWidth() { return 310; }

    public static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final List<AbstractWidget> children;

        Entry(List<AbstractWidget> children) { this.children = children; }

        @Override
        public List<? extends GuiEventListener> children() { return children; }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            int x = left - 2;
            for (AbstractWidget widget : children) {
                widget.setPosition(x, top);
                widget.render(guiGraphics, mouseX, mouseY, partialTick);
                x += 160;
            }
        }
    }
}
