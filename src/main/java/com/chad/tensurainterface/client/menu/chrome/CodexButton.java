package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.widget.ThemedTooltip;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A codex chrome button painted by a lambda: close, portrait, the survival tray rail and the
 * Status honour rows. Presses pass whether Shift is held; a disabled button ignores them.
 */
public final class CodexButton extends AbstractButton {

    /** What a press does; {@code shift} is whether Shift was held. */
    public interface Action {
        void run(boolean shift);
    }

    /** Paints the button into its rect. */
    public interface Painter {
        void paint(GuiGraphics g, int x, int y, int w, int h, boolean hovered, boolean focused, boolean enabled);
    }

    private final Painter painter;
    private final Action action;
    private BooleanSupplier enabled = () -> true;
    @Nullable private Supplier<List<Component>> tooltip;

    public CodexButton(Rect rect, Component narration, Painter painter, Action action) {
        super(rect.x(), rect.y(), rect.w(), rect.h(), narration);
        this.painter = painter;
        this.action = action;
    }

    public CodexButton enabled(BooleanSupplier enabled) {
        this.enabled = enabled;
        return this;
    }

    /** A tooltip read while hovered; null or empty shows none. */
    public CodexButton tooltip(Supplier<List<Component>> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @Override
    public void onPress() {
        // The supplier is checked at press time; active may be a frame stale.
        if (enabled.getAsBoolean()) {
            action.run(Screen.hasShiftDown());
        }
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        active = enabled.getAsBoolean();
        painter.paint(g, getX(), getY(), width, height, isHovered(), isFocused(), active);
        if (isHovered() && tooltip != null) {
            List<Component> lines = tooltip.get();
            if (lines != null && !lines.isEmpty()) {
                ThemedTooltip.defer(lines, mouseX, mouseY);
            }
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }
}
