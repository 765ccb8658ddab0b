package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuContext;
import com.chad.tensurainterface.client.menu.MenuTabView;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Character (inventory) tab. The screen moves the vanilla slots into the layout and paints
 * their wells, ghosts and the result frame; this view paints the rest: the player figure in its
 * well between the armour column and the crafting grid, and the crafting label. JEI stays shown.
 */
public final class CharacterView implements MenuTabView {

    // Vanilla InventoryMenu indices: the first crafting input, the helmet, the boots, the offhand.
    private static final int CRAFT_SLOT = 1, HELMET = 5, BOOTS = 8, OFFHAND = 45;
    private static final Component CRAFTING = Component.translatable("container.crafting");

    private MenuContext ctx;
    /** The figure's well, in screen space. */
    private Rect doll = Rect.EMPTY;
    private int craftX, craftY;

    @Override
    public void init(MenuContext ctx, Rect body) {
        this.ctx = ctx;
        MenuLayout l = ctx.layout();
        int[] sx = l.slotX(), sy = l.slotY();
        // Slot positions are relative to the panel; the figure fills the gap right of the armour
        // column, down to the bottom of the boots slot, as in the vanilla inventory.
        int x = l.x0() + sx[HELMET] + 18, y = l.y0() + sy[HELMET];
        doll = new Rect(x, y, Math.max(20, l.x0() + sx[OFFHAND] - 2 - x), sy[BOOTS] + 16 - sy[HELMET]);
        craftX = l.x0() + sx[CRAFT_SLOT];
        craftY = l.y0() + sy[CRAFT_SLOT] - 11;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        LocalPlayer player = ctx.player();
        if (player == null) return;
        Panels.well(g, doll);
        TextStyles.draw(g, CRAFTING, craftX, craftY, Palette.muted(), false);
        // The figure is drawn immediately, so the queued kit draws go out first.
        SpriteBatch.flushForImmediate(g);
        InventoryScreen.renderEntityInInventoryFollowsMouse(g, doll.x(), doll.y(), doll.right(), doll.bottom(),
                30, 0.0625f, mouseX, mouseY, player);
    }
}
