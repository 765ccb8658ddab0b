// Stand-in for tennogamenolife's charge-bar renderer (mixin target of MixinTennoChargeText): after the hotbar layer it
// draws the charge text 50 px above the bottom of the screen. The host registers it when the mod is present.
package com.github.b4ndithelps.tennogamenolife.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class ChargeBarRenderer {
    public static void onRenderGui(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        String text = "Charge";
        g.drawString(font, text, (g.guiWidth() - font.width(text)) / 2, g.guiHeight() - 50, 0xFFFFD040, true);
    }
}
