// Stand-in for Minecraft's ConfirmScreen: a question with Yes and No; the answer goes to the caller, which opens the
// next screen.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message, yesButton, noButton;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton, Component noButton) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    @Override
    protected void init() {
        int y = Math.min(height / 6 + 96, height - 24);
        addRenderableWidget(Button.builder(yesButton, b -> callback.accept(true)).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(noButton, b -> callback.accept(false)).bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawString(font, title, (width - font.width(title)) / 2, 70, 0xFFFFFF, true);
        int y = 90;
        for (FormattedCharSequence line : font.split(message, width - 50)) {
            guiGraphics.drawString(font, line, (width - font.width(line)) / 2, y, 0xFFFFFF, true);
            y += 9;
        }
    }

    @Override
    public void onClose() { callback.accept(false); }
}
