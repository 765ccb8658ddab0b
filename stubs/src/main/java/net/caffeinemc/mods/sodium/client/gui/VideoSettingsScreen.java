// Stand-in for Sodium's video settings screen, which takes the place of vanilla's video options when Sodium is
// present: a column of option buttons and Done, each a Sodium widget with a dark grey frame; Esc returns.
package net.caffeinemc.mods.sodium.client.gui;

import net.caffeinemc.mods.sodium.client.gui.widgets.AbstractWidget;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends Screen {
    private final Screen prevScreen;

    public VideoSettingsScreen(Screen prevScreen) {
        super(Component.literal("Sodium Options"));
        this.prevScreen = prevScreen;
    }

    @Override
    protected void init() {
        String[] options = {"General", "Quality", "Performance", "Advanced"};
        for (int i = 0; i < options.length; i++) addRenderableOnly(button(Component.literal(options[i]), 6, 6 + i * 24, 100, 20));
        addRenderableOnly(button(CommonComponents.GUI_DONE, width - 106, height - 26, 100, 20));
    }

    private AbstractWidget button(Component label, int x, int y, int w, int h) {
        return new AbstractWidget() {
            @Override
            public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                hovered = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
                drawRect(graphics, x, y, x + w, y + h, hovered ? 0xFF505050 : 0xFF404040);
                graphics.drawString(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, 0xFFFFFFFF, true);
            }
        };
    }

    @Override
    public void onClose() {
        minecraft.setScreen(prevScreen);
    }
}
