// Stand-in for Minecraft's AbstractContainerScreen: a menu's slots in a centred panel, with the hovered slot,
// labels and the hovered item's name as tooltip; posts ScreenEvent.BackgroundRendered after the screen's
// background, before the panel's (renderBg). Clicks move items as the game's do: with an empty cursor a click on a
// slot picks up (shift: moves to the other part); with a stack on the cursor the press starts a spread that a drag
// extends over slots and the release ends: one slot is an ordinary click, several share the stack out, a release
// outside the screen throws it.
package net.minecraft.client.gui.screens.inventory;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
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
    protected final Set<Slot> quickCraftSlots = new LinkedHashSet<>();
    protected boolean isQuickCrafting;
    private int quickCraftingButton;
    private boolean skipNextRelease;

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
        // Only the item is drawn at the pointer; the game also draws the carried stack's count and
        // other decorations over it.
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
        // Only the item's hover name is drawn, with no further tooltip lines and no clamping to
        // the screen edges; the game draws the stack's full tooltip.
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

    // The slot under the mouse (its index), -999 outside the screen, -1 elsewhere on it.
    private int clickedId(Slot slot, boolean outside) {
        return slot != null ? slot.index : outside ? -999 : -1;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.index;
        if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = hasClickedOutside(mouseX, mouseY, leftPos, topPos, button);
        int id = clickedId(slot, outside);
        // Only the left and right buttons are handled; double-click collecting, middle-click
        // cloning and mouse-bound hotbar swaps that the game supports do nothing here.
        if (id != -1 && button <= 1 && !isQuickCrafting) {
            if (menu.getCarried().isEmpty()) {
                if (id != -999) slotClicked(slot, id, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                skipNextRelease = true;
            } else {
                isQuickCrafting = true;
                quickCraftingButton = button;
                quickCraftSlots.clear();
            }
        }
        return slot != null || outside;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (super.mouseReleased(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = hasClickedOutside(mouseX, mouseY, leftPos, topPos, button);
        int id = clickedId(slot, outside);
        if (skipNextRelease) {
            skipNextRelease = false;
        } else if (isQuickCrafting && button == quickCraftingButton) {
            isQuickCrafting = false;
            if (quickCraftSlots.size() > 1) {
                slotClicked(null, -999, quickCraftingButton << 2, ClickType.QUICK_CRAFT);
                for (Slot s : quickCraftSlots) slotClicked(s, s.index, 1 | quickCraftingButton << 2, ClickType.QUICK_CRAFT);
                slotClicked(null, -999, 2 | quickCraftingButton << 2, ClickType.QUICK_CRAFT);
            } else if (quickCraftSlots.size() == 1) {
                Slot only = quickCraftSlots.iterator().next();
                slotClicked(only, only.index, quickCraftingButton, ClickType.PICKUP);
            } else if (id != -1) {
                slotClicked(slot, id, quickCraftingButton, ClickType.PICKUP);
            }
            quickCraftSlots.clear();
        }
        return slot != null || outside;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (super.mouseDragged(mouseX, mouseY, button, dragX, dragY)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        // A spread takes each slot it passes that can take one more, while the stack has one for each.
        if (isQuickCrafting && slot != null && quickCraftSlots.size() < carried.getCount()
                && AbstractContainerMenu.fits(slot, carried)) {
            quickCraftSlots.add(slot);
        }
        return slot != null;
    }

    // Esc or the inventory key closes the screen.
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Apart from Esc, only the inventory key is handled; the game also swaps hotbar slots on
        // the number keys and drops the hovered item on the drop key.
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
        // The menu is reset directly, without calling the menu's removed hook as the game does;
        // and since onClose is not overridden, closing never tells the server the container
        // closed, unlike the game.
        if (minecraft.player != null) minecraft.player.containerMenu = minecraft.player.inventoryMenu;
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
