// Stand-in for Minecraft's Screen: widgets added in init(), rendered over the background, input handed to them;
// NeoForge's ScreenEvent.Init.Pre/Post are posted around init(); a hovered widget's tooltip is drawn after the frame.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractStringWidget;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private boolean initialized;
    private List<FormattedCharSequence> deferredTooltip;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    // First call builds the widgets (init, between Init.Pre and Init.Post); later calls only reposition them.
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) repositionElements();
        else initWithEvents();
        initialized = true;
    }

    public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }

    private void initWithEvents() {
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget, this::removeWidget)).isCanceled()) {
            init();
            setInitialFocus();
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::removeWidget));
    }

    protected void init() {}

    protected void setInitialFocus() {}

    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }

    protected void repositionElements() { rebuildWidgets(); }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        initWithEvents();
    }

    public void added() {}

    public void removed() {}

    public void tick() {}

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends Renderable> T addRenderableOnly(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.add(r);
        children.add(listener);
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.remove(r);
        children.remove(listener);
        if (getFocused() == listener) setFocused(null);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    @Override
    public List<? extends GuiEventListener> children() { return children; }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) r.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    // The frame, then the tooltip a widget asked for while drawn: 12 px right of and above the pointer, kept on screen,
    // in the colours RenderTooltipEvent.Color listeners give it.
    public void renderWithTooltip(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        render(g, mouseX, mouseY, partialTick);
        List<FormattedCharSequence> lines = deferredTooltip;
        deferredTooltip = null;
        if (lines == null || lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() * 10 - 2, x = Math.min(mouseX + 12, width - w - 4), y = Math.max(4, Math.min(mouseY - 12, height - h - 4));
        RenderTooltipEvent.Color c = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(ItemStack.EMPTY, g, x, y, 0xF0100010, 0x505000FF, 0x5028007F));
        g.fillGradient(x - 3, y - 3, x + w + 3, y + h + 3, c.getBackgroundStart(), c.getBackgroundEnd());
        g.fillGradient(x - 3, y - 2, x - 2, y + h + 2, c.getBorderStart(), c.getBorderEnd());
        g.fillGradient(x + w + 2, y - 2, x + w + 3, y + h + 2, c.getBorderStart(), c.getBorderEnd());
        g.fill(x - 2, y - 3, x + w + 2, y - 2, c.getBorderStart());
        g.fill(x - 2, y + h + 2, x + w + 2, y + h + 3, c.getBorderEnd());
        for (int i = 0; i < lines.size(); i++) g.drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFF, true);
    }

    public void setTooltipForNextRenderPass(List<FormattedCharSequence> lines) { deferredTooltip = lines; }

    // Flat placeholders for the vanilla backgrounds: a dark panorama off-world, then a translucent menu shade.
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft.level == null) renderPanorama(guiGraphics, partialTick);
        renderBlurredBackground(partialTick);
        renderMenuBackground(guiGraphics);
    }

    protected void renderPanorama(GuiGraphics guiGraphics, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xFF202830);
    }

    /**
     * The body is empty, so no blur is drawn behind the screen, unlike the game, which blurs what
     * lies behind a menu here.
     */
    protected void renderBlurredBackground(float partialTick) {}

    protected void renderMenuBackground(GuiGraphics guiGraphics) {
        guiGraphics.fill(0, 0, width, height, 0x80000000);
    }

    public void renderTransparentBackground(GuiGraphics guiGraphics) {
        guiGraphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Tab / Shift+Tab step focus through the active, visible widgets (not text labels), as vanilla's navigation does.
        List<GuiEventListener> stops = children.stream().filter(c -> c instanceof AbstractWidget w && w.active && w.visible
                && !(c instanceof AbstractStringWidget)).toList();
        // Only Tab moves focus here; the game's screens also move focus between widgets with the
        // arrow keys.
        if (keyCode != InputConstants.KEY_TAB || stops.isEmpty()) return false;
        int step = hasShiftDown() || (modifiers & 1) != 0 ? -1 : 1, at = stops.indexOf(getFocused());
        setFocused(stops.get(at < 0 ? (step > 0 ? 0 : stops.size() - 1) : Math.floorMod(at + step, stops.size())));
        return true;
    }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }

    public static boolean hasShiftDown() { return held(InputConstants.KEY_LSHIFT, InputConstants.KEY_RSHIFT); }

    /**
     * Only the two Control keys count, on macOS too, where the game checks the Command keys
     * instead.
     */
    public static boolean hasControlDown() { return held(InputConstants.KEY_LCONTROL, InputConstants.KEY_RCONTROL); }

    public static boolean hasAltDown() { return held(InputConstants.KEY_LALT, InputConstants.KEY_RALT); }

    private static boolean held(int left, int right) {
        long window = Minecraft.getInstance().getWindow().getWindow();
        return InputConstants.isKeyDown(window, left) || InputConstants.isKeyDown(window, right);
    }
}
