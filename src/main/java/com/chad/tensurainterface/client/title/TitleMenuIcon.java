/*
 * Draws the icon for a title row inside a pushed pose scaled by size / 16, so every branch draws
 * on a 16 by 16 grid. Row 1 gets two overlapping default player faces on filled backings, row 4 a
 * cog plotted from a character grid, and every other row the item at its index in ITEMS.
 */
package com.chad.tensurainterface.client.title;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.mojang.blaze3d.platform.Lighting;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Menu button icons: vanilla items, two default player faces for multiplayer, and a
 * pixel-drawn cog for options.
 */
final class TitleMenuIcon {
    /**
     * Indexed by row; slots 1 and 4 hold EMPTY because those rows use their own branches.
     */
    private static final ItemStack[] ITEMS = {
        new ItemStack(Items.DIAMOND_SWORD), ItemStack.EMPTY, new ItemStack(Items.END_CRYSTAL),
        new ItemStack(Items.GRASS_BLOCK), ItemStack.EMPTY, new ItemStack(Items.ENCHANTED_BOOK)
    };

    // 16x16 cog glyph; '#' marks a filled pixel.
    private static final String[] COG = {
        "      ####      ", "      ####      ", "  ##  ####  ##  ", "  ############  ",
        "   ##########   ", "   ###    ###   ", "######    ######", "#####      #####",
        "#####      #####", "######    ######", "   ###    ###   ", "   ##########   ",
        "  ############  ", "  ##  ####  ##  ", "      ####      ", "      ####      "
    };

    private TitleMenuIcon() {
    }

    static void draw(GuiGraphics graphics, int row, float x, float y, float size) {
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        // A size of 24 gives a scale of 1.5, so grid cell 16 lands at 24 pixels.
        graphics.pose().scale(size / 16F, size / 16F, 1);
        if (row == 1) {
            // Two overlapping default player faces on coloured backings.
            Draw.fill(graphics, 0, 4, 11, 16, 0xFF142941);
            PlayerFaceRenderer.draw(graphics, DefaultPlayerSkin.getDefaultTexture(), 0, 5, 10);
            Draw.fill(graphics, 4, 0, 16, 13, 0xFF319BBC);
            PlayerFaceRenderer.draw(graphics, DefaultPlayerSkin.getDefaultTexture(), 5, 1, 11);
        } else if (row == 4) {
            SpriteBatch.run(graphics, () -> {
                // Shadow one pixel down, then the cog itself with a lighter upper half.
                for (int yy = 0; yy < COG.length; yy++) {
                    for (int xx = 0; xx < COG[yy].length(); xx++) {
                        if (COG[yy].charAt(xx) != '#') continue;
                        Draw.fill(graphics, xx, yy + 1, xx + 1, yy + 2, 0xFF333C4D);
                    }
                }
                for (int yy = 0; yy < COG.length; yy++) {
                    for (int xx = 0; xx < COG[yy].length(); xx++) {
                        if (COG[yy].charAt(xx) != '#') continue;
                        Draw.fill(graphics, xx, yy, xx + 1, yy + 1,
                            yy < COG.length / 2 ? 0xFFE1E8F1 : 0xFF8998AF);
                    }
                }
            });
        } else {
            // Item lighting is set up before renderItem.
            Lighting.setupFor3DItems();
            graphics.renderItem(ITEMS[row], 0, 0);
        }
        graphics.pose().popPose();
    }
}
