package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.ui.AnnularSector;
import com.chad.tensurainterface.client.ui.AnnularSkin;
import com.chad.tensurainterface.client.ui.MenuPieceEntry;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * One slice of the pause screen's pie, standing in for a vanilla button: it shows the wrapped
 * button's label, forwards presses to it and mirrors its {@code active} and {@code visible}. The
 * sector is re-read every frame, as it animates: it gives the hit test, the widget bounds and the
 * label's place. Input waits until {@code interactive}. Arrow keys step focus between sectors
 * through {@code moveFocus}, Home and End jump to the first and last. It overrides
 * {@code renderWidget} without calling super, so the themed-button mixin leaves it alone.
 */
public class AnnularButton extends AbstractButton {

    private final AbstractButton wrapped;
    private final Supplier<AnnularSector> sector;
    private final Supplier<MenuPieceEntry.Part> part;
    private final BooleanSupplier interactive;
    private final DoubleSupplier scale;
    private final IntConsumer moveFocus;
    private AnnularSector current;

    public AnnularButton(AbstractButton wrapped, Supplier<AnnularSector> sector, Supplier<MenuPieceEntry.Part> part,
                         BooleanSupplier interactive, DoubleSupplier scale, IntConsumer moveFocus) {
        super(wrapped.getX(), wrapped.getY(), wrapped.getWidth(), wrapped.getHeight(), wrapped.getMessage());
        this.wrapped = wrapped;
        this.sector = sector;
        this.part = part;
        this.interactive = interactive;
        this.scale = scale;
        this.moveFocus = moveFocus;
        sync();
    }

    /** Re-reads the sector and the wrapped button's state. */
    private void sync() {
        current = sector.get();
        AnnularSector.Bounds b = current.bounds();
        setX(b.x());
        setY(b.y());
        setWidth(b.width());
        setHeight(b.height());
        active = wrapped.active;
        visible = wrapped.visible;
    }

    @Override
    public Component getMessage() {
        return wrapped.getMessage();
    }

    @Override
    public void onPress() {
        if (interactive.getAsBoolean()) wrapped.onPress();
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && current.contains(mouseX, mouseY);
    }

    @Override
    protected boolean clicked(double mouseX, double mouseY) {
        sync();
        return interactive.getAsBoolean() && isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!interactive.getAsBoolean()) return false;
        int step = switch (keyCode) {
            case InputConstants.KEY_RIGHT, InputConstants.KEY_DOWN -> 1;
            case InputConstants.KEY_LEFT, InputConstants.KEY_UP -> -1;
            case InputConstants.KEY_HOME -> Integer.MIN_VALUE;
            case InputConstants.KEY_END -> Integer.MAX_VALUE;
            default -> 0;
        };
        if (step == 0) return super.keyPressed(keyCode, scanCode, modifiers);
        moveFocus.accept(step);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        sync();
        if (!visible) return;
        isHovered = active && interactive.getAsBoolean() && current.contains(mouseX, mouseY);
        MenuPieceEntry.Part p = part.get();
        if (p.scale() <= 0.002f || p.alpha() <= 0.002f) return;
        float s = (float) scale.getAsDouble() * p.scale();
        AnnularSkin.render(g, current, s, p.alpha(), active, isHovered, isFocused());

        // The label is centred on the slice and shrunk to the chord at mid radius.
        Component label = getMessage();
        float mid = (current.inner() + current.outer()) / 2f;
        double span = Math.min(Math.PI, current.end() - current.start());
        float room = Math.max(8f, 2f * mid * (float) Math.sin(span / 2) - 8f * s);
        float ts = Math.max(0.5f, Math.min(1f, room / Math.max(1, TextStyles.width(label)))) * Math.min(1f, p.scale());
        int color = !active ? 0xFF858DA1 : isHovered || isFocused() ? 0xFFFFFFFF : 0xFFEFE6CF;
        g.pose().pushPose();
        g.pose().translate(current.midX(), current.midY() - 3.5f * ts, 0);
        g.pose().scale(ts, ts, 1);
        TextStyles.centered(g, label, 0, 0, Palette.alpha(color, p.alpha()), true);
        g.pose().popPose();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
