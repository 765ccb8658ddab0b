// Stand-in for NeoForge's CustomizeGuiOverlayEvent: lets listeners move HUD parts; Chat carries
// the chat box's bottom y.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected CustomizeGuiOverlayEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public static class Chat extends CustomizeGuiOverlayEvent {
        /**
         * Only y is kept here; NeoForge's Chat also has an x position.
         */
        private int posY;

        public Chat(GuiGraphics guiGraphics, int posY) {
            super(guiGraphics);
            this.posY = posY;
        }

        public int getPosY() {
            return posY;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }
    }
}
