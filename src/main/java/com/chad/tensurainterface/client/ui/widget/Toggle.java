package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * An on/off switch showing the live {@code on} state, 54x16 (46x14 compact). A press runs
 * {@code onToggle} only while enabled, checked at press time. A disabled toggle is dimmed but
 * still shows its tooltip, which says why it is disabled.
 */
public class Toggle extends AbstractButton {

    private final boolean compact;
    private final BooleanSupplier on;
    private final Runnable onToggle;
    private BooleanSupplier enabled = () -> true;
    /** May answer null: no tooltip. */
    @Nullable private Supplier<List<Component>> tooltip;

    public Toggle(Rect rect, boolean compact, BooleanSupplier on, Runnable onToggle, Component label) {
        super(rect.x(), rect.y(), rect.w(), rect.h(), label);
        this.compact = compact;
        this.on = on;
        this.onToggle = onToggle;
    }

    public Toggle enabled(BooleanSupplier enabled) {
        this.enabled = enabled;
        return this;
    }

    public Toggle tooltip(Supplier<List<Component>> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @Override
    public void onPress() {
        if (enabled.getAsBoolean()) onToggle.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        active = enabled.getAsBoolean();
        paint(g, getX(), getY(), compact, on.getAsBoolean() ? SpriteFamilies.ToggleState.ON : SpriteFamilies.ToggleState.OFF);
        int w = compact ? 46 : 54, h = compact ? 14 : 16;
        if (!active) Draw.fill(g, getX(), getY(), getX() + w, getY() + h, 0x9905040C);
        else if (isHoveredOrFocused()) Draw.outline(g, getX() - 0.5f, getY() - 0.5f, w + 1, h + 1, 0.5f, 0xFFFFF1BF);
        if (isHovered() && tooltip != null) {
            List<Component> lines = tooltip.get();
            if (lines != null && !lines.isEmpty()) ThemedTooltip.defer(lines, mouseX, mouseY);
        }
    }

    /** The switch: a track, the knob at the right when ON, and ON/OFF in the free half. */
    public static void paint(GuiGraphics g, int x, int y, boolean compact, SpriteFamilies.ToggleState state) {
        boolean on = state == SpriteFamilies.ToggleState.ON;
        int w = compact ? 46 : 54, h = compact ? 14 : 16, k = h - 4;
        Draw.fill(g, x, y, x + w, y + h, on ? 0xFF123A3A : 0xFF0A0D1F);
        Draw.outline(g, x, y, w, h, 1f, on ? 0xFFE5BE5E : 0xFF6E5A34);
        int kx = on ? x + w - 2 - k : x + 2;
        Draw.fill(g, kx, y + 2, kx + k, y + 2 + k, on ? 0xFFF0CC6E : 0xFF5D6386);
        Draw.fill(g, kx, y + 2, kx + k, y + 3, on ? 0xFFFFF1BF : 0xFF9CA4CB);
        // The label is centred in the half the knob leaves free.
        float cx = on ? (x + 2 + kx) / 2f : (kx + k + x + w - 2) / 2f;
        TextStyles.miniCentered(g, on ? "ON" : "OFF", cx, y + (h - 5) / 2f, on ? 0xFFFFF1BF : 0xFF9CA4CB);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
