/*
 * Draws one title menu row as a crystal-styled button with an icon and an uppercase label, every
 * position taken from TitleLayout art coordinates scaled to the screen. A press is armed on mouse
 * or key down and fires only on release, and only if the button is still active, visible and
 * either under the mouse or focused. Losing focus clears any armed press. The highlight eases
 * through a tween, and keyboard focus gives way to any active title button under the mouse. The
 * label first tries a sized font shrunk until it fits, then falls back to scaled bitmap text.
 */
package com.chad.tensurainterface.client.title;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.Ui;
import com.chad.tensurainterface.client.ui.UiFonts;
import com.chad.tensurainterface.client.ui.widget.CrystalMenuSkin;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.CommonInputs;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

/** A painted crystal menu button with an icon and centered lettering. */
final class TitleMenuButton extends AbstractButton {
    private final TitleLayout layout;
    private final int row;
    private final Runnable action;
    private final String caps;
    private final Component lettering;
    /**
     * Highlight amount, starting at 0 and moved toward 0 or 1 on every renderWidget call.
     */
    private final Motion.Tween hover = new Motion.Tween(0, 140);
    private boolean mouseArmed;
    /**
     * -1 means no key is armed; any other value is the key code whose release fires the button.
     */
    private int keyArmed = -1;

    TitleMenuButton(TitleLayout layout, int row, Component label, Runnable action) {
        this(layout, row, label, action, layout.button(row));
    }

    private TitleMenuButton(TitleLayout layout, int row, Component label, Runnable action, Rect bounds) {
        super(bounds.x(), bounds.y(), bounds.w(), bounds.h(), label);
        this.layout = layout;
        this.row = row;
        this.action = action;
        // The label is uppercased once here, so later text changes only show on a newly built
        // button.
        this.caps = label.getString().toUpperCase(Locale.ROOT);
        this.lettering = Component.literal(this.caps).withStyle(ChatFormatting.BOLD);
    }

    boolean highlighted(int mouseX, int mouseY) {
        if (!active) return false;
        Screen screen = Minecraft.getInstance().screen;
        // Focus yields to the mouse: with row 0 focused and the cursor over active row 2, row 0
        // reports false and row 2 true.
        boolean displacedByMouse = screen != null && screen.children().stream()
            .anyMatch(child -> child instanceof TitleMenuButton button
                && button.active && button.isMouseOver(mouseX, mouseY));
        return isMouseOver(mouseX, mouseY) || isFocused() && !displacedByMouse;
    }

    @Override public void onPress() {
        if (active) action.run();
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button arms a press, and the press does not fire until release.
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        mouseArmed = true;
        return true;
    }

    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releases with nothing armed are ignored; a release away from the button disarms it
        // without firing but still consumes the event.
        if (button != 0 || !mouseArmed) return false;
        mouseArmed = false;
        if (active && visible && isMouseOver(mouseX, mouseY)) activate();
        return true;
    }

    @Override public boolean keyPressed(int key, int scan, int modifiers) {
        if (!active || !visible || !isFocused() || !CommonInputs.selected(key)) return false;
        // Only the first selecting key is kept, so repeats or a second selecting key cannot
        // replace it; only that key's release fires.
        if (keyArmed == -1) keyArmed = key;
        return true;
    }

    @Override public boolean keyReleased(int key, int scan, int modifiers) {
        if (keyArmed == -1 || key != keyArmed) return false;
        keyArmed = -1;
        if (active && visible && isFocused()) activate();
        return true;
    }

    @Override public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Disarming on blur stops a later release from firing a button that no longer has focus.
        if (!focused) {
            mouseArmed = false;
            keyArmed = -1;
        }
    }

    private void activate() {
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress();
    }

    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        boolean hovered = highlighted(mouseX, mouseY);
        hover.to(hovered ? 1 : 0);
        float hoverValue = hover.value();
        // The pressed look shows while a key is armed, or while the mouse is armed and still over
        // the button.
        boolean pressed = active && (keyArmed != -1 || mouseArmed && isMouseOver(mouseX, mouseY));
        float scaleX = layout.scaleX(), scaleY = layout.scaleY();
        float left = layout.x(TitleLayout.BUTTON_X);
        float top = layout.y(TitleLayout.buttonY(row));
        float width = TitleLayout.BUTTON_W * scaleX;
        float height = TitleLayout.BUTTON_H * scaleY;
        // The face offset is in art units, so it is scaled by scaleY; faceTop moves the icon and
        // label together with the face.
        float lift = CrystalMenuSkin.faceOffset(hoverValue, pressed) * scaleY;
        float faceTop = top + lift;
        CrystalMenuSkin.draw(graphics, left, top, width, height, hoverValue, pressed, active);

        float base = Math.min(scaleX, scaleY);
        // The desired pixel scale is 3 × base, capped so the 16-unit icon fits 54 art units wide
        // and 52 tall; at scale 0.5 the cap is min(27, 26) / 16 = 1.625.
        float iconSize = fittedPixelScale(3 * base, Math.min(54 * scaleX, 52 * scaleY) / 16) * 16;
        TitleMenuIcon.draw(graphics, row, Ui.snap(left + 40 * scaleX - iconSize / 2),
            Ui.snap(faceTop + height / 2 - iconSize / 2), iconSize);

        Font font = Minecraft.getInstance().font;
        // The label gets the button width minus 114 art units and is centred 244 units from the
        // left edge, to the right of the icon.
        float availableW = width - 114 * scaleX;
        float labelX = left + 244 * scaleX;
        int labelColor = active ? (hovered ? 0xFFFFFFFF : 0xFFFFE9B1) : 0xFF858DA1;
        Component smooth = smoothLettering(font, 3 * base, availableW);
        if (smooth != null) {
            FormattedCharSequence shapedLabel = smooth.getVisualOrderText();
            float renderWidth = font.width(smooth);
            float smoothX = Ui.snap(labelX - renderWidth / 2);
            float smoothY = Ui.snap(TextStyles.centerY(smooth.getStyle().getFont(), faceTop, height));
            // A dark copy one pixel lower is drawn first, then the label in its state colour on
            // top.
            graphics.drawString(font, shapedLabel, smoothX, smoothY + 1, 0xFF02050C, false);
            graphics.drawString(font, shapedLabel, smoothX, smoothY, labelColor, false);
            // Returning here skips the bitmap fallback.
            return;
        }
        // Fallback: scaled bitmap lettering
        float labelPixelScale = fittedPixelScale(3 * base,
            availableW / Math.max(1, font.width(lettering)));
        float labelW = font.width(lettering) * labelPixelScale;
        float snappedX = Ui.snap(labelX - labelW / 2);
        // The scaled 8-unit text height is centred inside the face height.
        float snappedY = Ui.snap(faceTop + (height - 8 * labelPixelScale) / 2);
        graphics.pose().pushPose();
        graphics.pose().translate(snappedX, snappedY, 0);
        graphics.pose().scale(labelPixelScale, labelPixelScale, 1);
        graphics.drawString(font, lettering, 0, 1, 0xFF02050C, false);
        graphics.drawString(font, lettering, 0, 0, labelColor, false);
        graphics.pose().popPose();
    }

    /** Shrinks the sized lettering until it fits or the scale bottoms out; null when no sized font is available. */
    private Component smoothLettering(Font font, float desiredScale, float availableW) {
        // Each pass builds at the current scale and then drops 0.125. The loop stops once the text
        // fits or the scale is 0.5 or lower, so a start of 1.5 never goes below 0.625, even if
        // that is still too wide.
        float scale = desiredScale;
        MutableComponent candidate;
        do {
            candidate = TextStyles.sized(caps, scale);
            if (candidate == null) return null;
            // Bold is added only for the SMOOTH font choice.
            if (UiFonts.choice() == UiFonts.Choice.SMOOTH) candidate.withStyle(ChatFormatting.BOLD);
            scale -= 0.125F;
        } while (font.width(candidate) > availableW && scale > 0.5F);
        return candidate;
    }

    private static float fittedPixelScale(float desiredScale, float maxScale) {
        // The desired scale is raised by half of Ui.px() before crispScale. The cap goes through
        // crispScale only when it is at least one Ui.px(), and the smaller of the two wins.
        float desired = Ui.crispScale(desiredScale + Ui.px() / 2.0F);
        return Math.min(desired, maxScale < Ui.px() ? maxScale : Ui.crispScale(maxScale));
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
