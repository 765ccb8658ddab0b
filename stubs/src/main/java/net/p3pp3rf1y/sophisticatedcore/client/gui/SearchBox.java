// Stand-in for Sophisticated Core's SearchBox: mixin target (MixinSbSearchBox). A search field
// with a grey text colour while unfocused, white while focused, a hint while empty and unfocused,
// and a dark field drawn behind it by renderBg.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class SearchBox extends EditBox {
    public SearchBox(Font font, int x, int y, int width, int height) {
        super(font, x, y, width, height, Component.empty());
        setTextColor(0xBBBBBB);
        setUnfocusedEmptyHint("Search...");
    }

    public void setUnfocusedEmptyHint(String hint) {
        setHint(Component.literal(hint));
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        setTextColor(focused ? 0xFFFFFFFF : 0xBBBBBB);
    }

    public void renderBg(GuiGraphics graphics, Minecraft minecraft, int mouseX, int mouseY) {
        graphics.fill(getX() - 1, getY() - 1, getX() + getWidth() + 1, getY() + getHeight() + 1, 0xFF000000);
    }
}
