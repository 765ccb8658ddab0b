// Stand-in for Minecraft's Gui (the HUD): its vanilla layers sit in NeoForge's GuiLayerManager and draw flat
// placeholders; the chat holds its messages.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final int BAR = 0x80000000;
    public int leftHeight = 39, rightHeight = 39;
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final GuiLayerManager layerManager = new GuiLayerManager();
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        layerManager.add(VanillaGuiLayers.HOTBAR, this::renderItemHotbar);
        layerManager.add(VanillaGuiLayers.JUMP_METER, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.EXPERIENCE_BAR, (g, d) -> bar(g, 24, 182, 5));
        layerManager.add(VanillaGuiLayers.PLAYER_HEALTH, (g, d) -> side(g, true));
        layerManager.add(VanillaGuiLayers.ARMOR_LEVEL, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.FOOD_LEVEL, (g, d) -> side(g, false));
        layerManager.add(VanillaGuiLayers.VEHICLE_HEALTH, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.AIR_LEVEL, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.SELECTED_ITEM_NAME, (g, d) -> renderSelectedItemName(g, 0));
        layerManager.add(VanillaGuiLayers.EXPERIENCE_LEVEL, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.OVERLAY_MESSAGE, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.CHAT, this::renderChat);
    }

    public GuiLayerManager layerManager() { return layerManager; }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        leftHeight = rightHeight = 39;
        layerManager.render(guiGraphics, deltaTracker);
    }

    public void tick() { tickCount++; }

    public ChatComponent getChat() { return chat; }

    public Font getFont() { return minecraft.font; }

    public void renderSelectedItemName(GuiGraphics guiGraphics, int yShift) {}

    // The chat box's bottom sits 40 above the screen's; CustomizeGuiOverlayEvent.Chat may move it.
    private void renderChat(GuiGraphics g, DeltaTracker deltaTracker) {
        int bottom = g.guiHeight() - 40;
        int posY = NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(g, bottom)).getPosY();
        g.pose().pushPose();
        g.pose().translate(0, posY - bottom, 0);
        chat.render(g, tickCount, 0, 0, false);
        g.pose().popPose();
    }

    private void renderItemHotbar(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (getCameraPlayer() != null) bar(guiGraphics, 22, 182, 22);
    }

    private void renderSlot(GuiGraphics guiGraphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed) {
        guiGraphics.renderItem(player, stack, x, y, seed);
        guiGraphics.renderItemDecorations(minecraft.font, stack, x, y);
    }

    private Player getCameraPlayer() { return minecraft.player; }

    // Flat placeholders for vanilla HUD parts: a centred bar, and a 81-wide row above the hotbar on either side.
    private void bar(GuiGraphics g, int fromBottom, int width, int height) {
        if (minecraft.player == null) return;
        int x = (g.guiWidth() - width) / 2, y = g.guiHeight() - fromBottom;
        g.fill(x, y, x + width, y + height, BAR);
    }

    private void side(GuiGraphics g, boolean left) {
        if (minecraft.player == null) return;
        int x = g.guiWidth() / 2 + (left ? -91 : 10), y = g.guiHeight() - (left ? leftHeight : rightHeight);
        g.fill(x, y, x + 81, y + 9, BAR);
        if (left) leftHeight += 10; else rightHeight += 10;
    }
}
