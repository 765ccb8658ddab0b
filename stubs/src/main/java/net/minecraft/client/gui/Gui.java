// Stand-in for Minecraft's Gui (the HUD): its vanilla layers sit in NeoForge's GuiLayerManager and draw flat
// placeholders; the chat holds its messages; the selected item's name and the action-bar message are drawn as text.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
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
    private int tickCount, toolHighlightTimer, overlayMessageTime;
    private ItemStack lastToolHighlight = ItemStack.EMPTY;
    private Component overlayMessageString;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        layerManager.add(VanillaGuiLayers.HOTBAR, this::renderHotbarAndDecorations);
        layerManager.add(VanillaGuiLayers.JUMP_METER, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.EXPERIENCE_BAR, (g, d) -> bar(g, 24, 182, 5));
        layerManager.add(VanillaGuiLayers.PLAYER_HEALTH, (g, d) -> side(g, true));
        layerManager.add(VanillaGuiLayers.ARMOR_LEVEL, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.FOOD_LEVEL, (g, d) -> side(g, false));
        layerManager.add(VanillaGuiLayers.VEHICLE_HEALTH, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.AIR_LEVEL, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.SELECTED_ITEM_NAME, (g, d) -> {
            if (minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() != GameType.SPECTATOR) renderSelectedItemName(g, 0);
        });
        layerManager.add(VanillaGuiLayers.EXPERIENCE_LEVEL, (g, d) -> {});
        layerManager.add(VanillaGuiLayers.OVERLAY_MESSAGE, this::renderOverlayMessage);
        layerManager.add(VanillaGuiLayers.CHAT, this::renderChat);
    }

    public GuiLayerManager layerManager() { return layerManager; }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        leftHeight = rightHeight = 39;
        layerManager.render(guiGraphics, deltaTracker);
    }

    // A tick counts down the action-bar message, and shows the selected item's name for 40 ticks when it changes.
    public void tick() {
        tickCount++;
        if (overlayMessageTime > 0) overlayMessageTime--;
        if (minecraft.player == null) return;
        ItemStack selected = minecraft.player.getInventory().getSelected();
        if (selected.isEmpty()) toolHighlightTimer = 0;
        else if (lastToolHighlight.isEmpty() || selected.getItem() != lastToolHighlight.getItem()) toolHighlightTimer = 40;
        else if (toolHighlightTimer > 0) toolHighlightTimer--;
        lastToolHighlight = selected;
    }

    // The action-bar message, shown for 60 ticks.
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessageString = message;
        overlayMessageTime = 60;
    }

    public ChatComponent getChat() { return chat; }

    public Font getFont() { return minecraft.font; }

    // The name centred above the hotbar (lower where the player can't be hurt), fading over its last 10 ticks.
    public void renderSelectedItemName(GuiGraphics guiGraphics, int yShift) {
        if (toolHighlightTimer <= 0 || lastToolHighlight.isEmpty()) return;
        Component name = lastToolHighlight.getHoverName();
        int alpha = Math.min(255, toolHighlightTimer * 256 / 10);
        int y = guiGraphics.guiHeight() - Math.max(yShift, 59) + (minecraft.gameMode.canHurtPlayer() ? 0 : 14);
        guiGraphics.drawString(getFont(), name, (guiGraphics.guiWidth() - getFont().width(name)) / 2, y, alpha << 24 | 0xFFFFFF, true);
    }

    // The action-bar message centred 68 above the bottom, fading over its last 20 ticks.
    private void renderOverlayMessage(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        int alpha = Math.min(255, overlayMessageTime * 255 / 20);
        if (overlayMessageString == null || alpha <= 8) return;
        Font font = getFont();
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(guiGraphics.guiWidth() / 2, guiGraphics.guiHeight() - 68, 0);
        guiGraphics.drawString(font, overlayMessageString, -font.width(overlayMessageString) / 2, -4, alpha << 24 | 0xFFFFFF, true);
        guiGraphics.pose().popPose();
    }

    // The chat box's bottom sits 40 above the screen's; CustomizeGuiOverlayEvent.Chat may move it. While the chat screen
    // is open, it draws the chat itself.
    private void renderChat(GuiGraphics g, DeltaTracker deltaTracker) {
        if (minecraft.screen instanceof ChatScreen) return;
        int bottom = g.guiHeight() - 40;
        int posY = NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(g, bottom)).getPosY();
        g.pose().pushPose();
        g.pose().translate(0, posY - bottom, 0);
        chat.render(g, tickCount, 0, 0, false);
        g.pose().popPose();
    }

    // A spectator gets the spectator bar (a flat placeholder) instead of the item hotbar.
    private void renderHotbarAndDecorations(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR) bar(guiGraphics, 22, 182, 22);
        else renderItemHotbar(guiGraphics, deltaTracker);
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
