// Stand-in for Minecraft's EditBox: a one-line text field with cursor, selection, max length and responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget implements Renderable {
    private static final ResourceLocation FIELD = ResourceLocation.withDefaultNamespace("widget/text_field"),
            FIELD_FOCUSED = ResourceLocation.withDefaultNamespace("widget/text_field_highlighted");
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int displayPos;
    private int highlightPos;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        if (responder != null) responder.accept(value);
    }

    public String getValue() { return value; }

    public String getHighlighted() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        // Only control characters are dropped here; Minecraft's EditBox also drops the section
        // sign and applies a settable filter, and this stub has neither.
        String typed = text.replaceAll("[\\p{Cntrl}]", "");
        int room = maxLength - value.length() + (end - start);
        if (typed.length() > room) typed = typed.substring(0, Math.max(0, room));
        value = value.substring(0, start) + typed + value.substring(end);
        moveCursorTo(start + typed.length(), false);
        if (responder != null) responder.accept(value);
    }

    private void deleteChars(int count) {
        if (!getHighlighted().isEmpty()) insertText("");
        else {
            int to = Math.max(0, Math.min(value.length(), cursorPos + count));
            highlightPos = to;
            insertText("");
        }
    }

    public int getCursorPosition() { return cursorPos; }

    public void moveCursorTo(int pos, boolean select) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!select) highlightPos = cursorPos;
        // Scrolling counts a fixed 6 px per character, where Minecraft's EditBox measures glyphs
        // with the font; an inner width of 192, for example, lets the cursor run 32 characters
        // past displayPos.
        int fits = Math.max(1, getInnerWidth() / 6);
        if (displayPos > value.length()) displayPos = value.length();
        if (cursorPos < displayPos) displayPos = cursorPos;
        if (cursorPos > displayPos + fits) displayPos = cursorPos - fits;
    }

    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }

    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value.substring(0, length));
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setEditable(boolean editable) { isEditable = editable; }

    public void setTextColor(int color) { textColor = color; }

    public void setHint(Component hint) { this.hint = hint; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public int getInnerWidth() { return bordered ? width - 8 : width; }

    public boolean canConsumeInput() { return isVisible() && isFocused() && isEditable; }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = Screen.hasShiftDown();
        // Only these keys and Ctrl+A are handled; Minecraft's EditBox also copies, cuts and pastes
        // with Ctrl+C/X/V and moves or deletes by word with Ctrl.
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> deleteChars(-1);
            case InputConstants.KEY_DELETE -> deleteChars(1);
            case InputConstants.KEY_LEFT -> moveCursorTo(cursorPos - 1, shift);
            case InputConstants.KEY_RIGHT -> moveCursorTo(cursorPos + 1, shift);
            case InputConstants.KEY_HOME -> moveCursorToStart(shift);
            case InputConstants.KEY_END -> moveCursorToEnd(shift);
            default -> {
                if (keyCode == InputConstants.KEY_A && Screen.hasControlDown()) {
                    moveCursorToEnd(false);
                    highlightPos = 0;
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(codePoint)) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int x = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        // Clicks also use 6 px per character here, not the font's glyph widths.
        moveCursorTo(displayPos + Math.max(0, x) / 6, Screen.hasShiftDown());
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) return;
        if (bordered) {
            guiGraphics.blitSprite(isFocused() ? FIELD_FOCUSED : FIELD, getX(), getY(), width, height);
        }
        int x = bordered ? getX() + 4 : getX(), y = bordered ? getY() + (height - 8) / 2 : getY();
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        if (value.isEmpty() && hint != null && !isFocused()) guiGraphics.drawString(font, hint, x, y, 0x707070, true);
        guiGraphics.drawString(font, shown, x, y, isEditable ? textColor : 0x707070, true);
        if (isFocused()) {
            // The cursor is drawn solid whenever the box is focused; in Minecraft's EditBox it
            // blinks.
            int cx = x + (cursorPos - displayPos) * 6;
            guiGraphics.fill(cx, y - 1, cx + 1, y + 10, 0xFFD0D0D0);
            int a = Math.max(Math.min(cursorPos, highlightPos), displayPos), b = Math.min(Math.max(cursorPos, highlightPos), displayPos + shown.length());
            if (b > a) guiGraphics.fill(x + (a - displayPos) * 6, y - 1, x + (b - displayPos) * 6, y + 10, 0x800000FF);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
