/*
 * Reads the enabled supplier on every frame and copies it into the inherited active flag, so hover
 * styling, press sinking and dimming all follow it without the caller toggling the button. The
 * public constructors decide whether the icon is a glyph or a texture, and the fluent setters can
 * be chained in any order before the first render.
 */
package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * An icon-only themed button with a kit glyph or a 16x16 texture, the fluent API of
 * {@link TButton}: a deferred tooltip while hovered, the enabled supplier checked at press time,
 * and an optional chevron marking a button that opens a menu. Disabled icons are dimmed.
 */
public class IconButton extends AbstractButton {

    /**
     * Each public constructor sets exactly one of these two; if both were set, the glyph would be
     * drawn.
     */
    @Nullable private final Sprite glyph;
    @Nullable private final ResourceLocation texture;
    private final Runnable action;
    /**
     * Defaults to always enabled, so a button built without enabled(...) acts like a plain button.
     */
    private BooleanSupplier enabled = () -> true;
    @Nullable private Supplier<List<Component>> tooltip;
    private boolean chevron;

    public IconButton(Rect rect, Sprite glyph, Component narration, Runnable action) {
        this(rect, glyph, null, narration, action);
    }

    public IconButton(Rect rect, ResourceLocation texture16, Component narration, Runnable action) {
        this(rect, null, texture16, narration, action);
    }

    private IconButton(Rect rect, @Nullable Sprite glyph, @Nullable ResourceLocation texture, Component narration, Runnable action) {
        super(rect.x(), rect.y(), rect.w(), rect.h(), narration);
        this.glyph = glyph;
        this.texture = texture;
        this.action = action;
    }

    public IconButton tooltip(Supplier<List<Component>> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public IconButton enabled(BooleanSupplier enabled) {
        this.enabled = enabled;
        return this;
    }

    public IconButton chevron(boolean chevron) {
        this.chevron = chevron;
        return this;
    }

    @Override
    public void onPress() {
        // The supplier is checked again here because active was last refreshed at render time and
        // the state may have changed since then.
        if (enabled.getAsBoolean()) action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Keeps the inherited active flag, which the base button's click handling reads, in step
        // with the supplier.
        active = enabled.getAsBoolean();
        int x = getX(), y = getY();
        boolean hot = active && isHoveredOrFocused();
        // Keyboard focus alone gives the hover wash; the pressed look also needs the pointer over
        // the button and the left mouse button held down.
        boolean pressed = hot && isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed();
        if (hot) {
            Draw.fill(g, x, y, x + width, y + height, pressed ? 0x33E5BE5E : 0x1FFFFFFF);
            Draw.outline(g, x, y, width, height, 0.5f, 0xCCE5BE5E);
        }
        // 16 px icons in buttons of 18 px or more, else 1 px inside the edge; a press sinks it 1 px.
        int s = Math.min(16, Math.min(width, height) - 2);
        // Integer division centres the icon and puts an odd leftover pixel on the right or bottom
        // side.
        int ix = x + (width - s) / 2, iy = y + (height - s) / 2 + (pressed ? 1 : 0);
        if (glyph != null) Draw.sprite(g, glyph, ix, iy, s, s, active ? 1f : 0.4f);
        else if (texture != null) Draw.texture(g, texture, ix, iy, s, s, 16, 16, active ? -1 : 0x66FFFFFF);
        if (chevron) Draw.sprite(g, Sprites.Icon.CHEVRON_DOWN, x + width - 6, y + height - 5, 6, 6, active ? 1f : 0.4f);
        if (isHovered() && tooltip != null) {
            List<Component> lines = tooltip.get();
            // A supplier that returns null or an empty list shows no tooltip.
            if (lines != null && !lines.isEmpty()) ThemedTooltip.defer(lines, mouseX, mouseY);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
