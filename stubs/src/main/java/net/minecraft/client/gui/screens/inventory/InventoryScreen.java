// Stand-in for Minecraft's InventoryScreen: the player's inventory (the creative one for creative players); entities are
// drawn as a flat placeholder.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.network.chat.Component;

public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
    }

    // Creative players get the creative inventory instead, as vanilla's screen does on init.
    @Override
    protected void init() {
        if (minecraft.gameMode != null && minecraft.gameMode.hasInfiniteItems()) {
            minecraft.setScreen(new CreativeModeInventoryScreen(minecraft.player, minecraft.player.connection.enabledFeatures(),
                    minecraft.options.operatorItemsTab().get()));
            return;
        }
        super.init();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics g, int x1, int y1, int x2, int y2, int scale,
                                                           float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        int cx = (x1 + x2) / 2, w = Math.max(1, scale / 2);
        g.fill(cx - w / 2, y2 - scale * 2, cx + w / 2 + 1, y2, 0xFF6F6F6F);
    }
}
