// Stand-in for NeoForge's RenderTooltipEvent: posted while a tooltip is drawn; Color lets
// listeners recolour its background and border.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final GuiGraphics graphics;
    private final int x;
    private final int y;

    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y) {
        this.itemStack = itemStack;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
    }

    /** The item the tooltip is for, or ItemStack.EMPTY. */
    public ItemStack getItemStack() {
        return itemStack;
    }

    public GuiGraphics getGraphics() {
        return graphics;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Unlike NeoForge's Color event, this stub carries no font or tooltip components, and it keeps
     * no original colours to read back after a listener changes them.
     */
    public static class Color extends RenderTooltipEvent {
        private int backgroundStart;
        private int backgroundEnd;
        private int borderStart;
        private int borderEnd;

        public Color(ItemStack itemStack, GuiGraphics graphics, int x, int y, int background, int borderStart,
                int borderEnd) {
            super(itemStack, graphics, x, y);
            this.backgroundStart = this.backgroundEnd = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        public int getBackgroundStart() {
            return backgroundStart;
        }

        public int getBackgroundEnd() {
            return backgroundEnd;
        }

        public int getBorderStart() {
            return borderStart;
        }

        public int getBorderEnd() {
            return borderEnd;
        }

        public void setBackground(int argb) {
            backgroundStart = backgroundEnd = argb;
        }

        public void setBackgroundStart(int argb) {
            backgroundStart = argb;
        }

        public void setBackgroundEnd(int argb) {
            backgroundEnd = argb;
        }

        public void setBorderStart(int argb) {
            borderStart = argb;
        }

        public void setBorderEnd(int argb) {
            borderEnd = argb;
        }
    }
}
