// Stand-in for Minecraft's WarningScreen: a notice shown before going on: its title in the header, the message, a
// "do not show this again" checkbox when the page has one, and the page's buttons below.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class WarningScreen extends Screen {
    private final Component content;
    private final Component check;
    protected Checkbox stopShowing;

    protected WarningScreen(Component title, Component content, Component check) {
        super(title);
        this.content = content;
        this.check = check;
    }

    @Override
    protected void init() {
        StringWidget heading = addRenderableWidget(new StringWidget(title, font));
        heading.setPosition((width - heading.getWidth()) / 2, 12);
        if (check != null) {
            int w = 21 + font.width(check);
            stopShowing = addRenderableWidget(new Checkbox((width - w) / 2, height - 60, w, check, false));
        }
        initButtons(height - 32);
    }

    protected abstract void initButtons(int y);

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int y = 48;
        for (FormattedCharSequence line : font.split(content, Math.min(300, width - 40))) {
            guiGraphics.drawString(font, line, (width - font.width(line)) / 2, y, 0xFFFFFF, true);
            y += 10;
        }
    }
}
