// Stand-in for Minecraft's AbstractContainerScreen: a menu's slots in a centred panel, with the hovered slot,
// labels and the hovered item's name as tooltip; posts ScreenEvent.BackgroundRendered after the screen's
// background, before the panel's (renderBg).
package net.minecraft.client.gui.screens.inventory;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176, imageHeight = 166;
    protected int titleLabelX = 8, titleLabelY = 6, inventoryLabelX = 8, inventoryLabelY;
    protected int leftPos, topPos;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int slotColor = 0x80FFFFFF;
    protected final Set<Slot> quickCraftSlots = new HashSet<>();
    protected boolean isQuickCrafting;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    public int getXSize() { return imageWidth; }

    public int getYSize() { return imageHeight; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.pose().pushPose();
        g.pose().translate((float) leftPos, (float) topPos, 0.0F);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            renderSlot(g, slot);
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
                g.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, slotColor);
            }
        }
        renderLabels(g, mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) g.renderItem(carried, mouseX - leftPos - 8, mouseY - topPos - 8);
        g.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        NeoForge.EVENT_BUS.post(new ScreenEvent.BackgroundRendered(this, g));
        renderBg(g, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderSlot(GuiGraphics g, Slot slot) {
        g.renderItem(slot.getItem(), slot.x, slot.y);
        g.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
    }

    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        if (hoveredSlot == null || !hoveredSlot.hasItem() || !menu.getCarried().isEmpty()) return;
        ItemStack stack = hoveredSlot.getItem();
        Component name = stack.getHoverName();
        int x = mouseX + 12, y = mouseY - 12, x2 = x + font.width(name) + 3, y2 = y + 11;
        // Listeners may recolour the background and the border (top colour to bottom colour).
        RenderTooltipEvent.Color c = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(stack, g, x, y, 0xF0100010, 0x505000FF, 0x5028007F));
        g.fillGradient(x - 3, y - 3, x2, y2, c.getBackgroundStart(), c.getBackgroundEnd());
        g.fillGradient(x - 3, y - 3, x - 2, y2, c.getBorderStart(), c.getBorderEnd());
        g.fillGradient(x2 - 1, y - 3, x2, y2, c.getBorderStart(), c.getBorderEnd());
        g.fill(x - 2, y - 3, x2 - 1, y - 2, c.getBorderStart());
        g.fill(x - 2, y2 - 1, x2 - 1, y2, c.getBorderEnd());
        g.drawString(font, name, x, y, 0xFFFFFF, true);
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) if (slot.isActive() && isHovering(slot, mouseX, mouseY)) return slot;
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        boolean outside = hasClickedOutside(mouseX, mouseY, leftPos, topPos, button);
        return findSlot(mouseX, mouseY) != null || outside;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (super.mouseReleased(mouseX, mouseY, button)) return true;
        boolean outside = hasClickedOutside(mouseX, mouseY, leftPos, topPos, button);
        return findSlot(mouseX, mouseY) != null || outside;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY) || findSlot(mouseX, mouseY) != null;
    }

    // Esc or the inventory key closes the screen.
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void tick() { containerTick(); }

    protected void containerTick() {}

    @Override
    public void removed() {
        if (minecraft.player != null) minecraft.player.containerMenu = minecraft.player.inventoryMenu;
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
