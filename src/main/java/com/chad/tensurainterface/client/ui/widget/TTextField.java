package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * The themed {@link EditBox}. Editing behaviour stays vanilla; the face, text, selection and caret
 * are painted here, reading {@code EditBox}'s private {@code displayPos} and {@code highlightPos}
 * through reflection. When {@code displayPos} cannot be read, vanilla's own {@code renderWidget}
 * draws the text inside the themed face. The caret blink runs off a {@code focusedAt} timestamp
 * through {@link Motion#now()}.
 */
public class TTextField extends EditBox {

    /**
     * The fields are resolved once per class load; null selects the vanilla text path in
     * renderWidget.
     */
    private static final Field DISPLAY_POS = field("displayPos");
    private static final Field HIGHLIGHT_POS = field("highlightPos");

    private final Font font;
    @Nullable private Component hintText;
    private long focusedAt;
    @Nullable private Sprite trailing;
    private float trailingAlpha = 1f;

    public TTextField(Font font, Rect rect, Component narration) {
        super(font, rect.x(), rect.y(), rect.w(), rect.h(), narration);
        this.font = font;
        // No vanilla border; the sprite face replaces it.
        setBordered(false);
        setTextColor(0xEFE6CF);
    }

    @Nullable
    private static Field field(String name) {
        try {
            Field field = EditBox.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A missing field degrades to vanilla text drawing rather than failing.
            TensuraInterface.LOG.warn(
                    "TTextField: EditBox.{} not accessible ({}); using vanilla text drawing",
                    name, e.toString());
            return null;
        }
    }

    public void setHint(Component hint) {
        this.hintText = hint;
    }

    @Override
    public void setFocused(boolean focused) {
        // focusedAt resets only on the unfocused-to-focused edge, so each new focus starts the
        // blink with the caret visible.
        if (focused && !isFocused()) {
            focusedAt = Motion.now();
        }
        super.setFocused(focused);
    }

    /** Sets a 16 px icon drawn at the right edge of the field. */
    public TTextField trailingIcon(@Nullable Sprite icon, float alpha) {
        this.trailing = icon;
        this.trailingAlpha = alpha;
        return this;
    }

    /** The usable text width, less the padding and the trailing icon's room. */
    public int getInnerWidth() {
        // This is 4 px padding each side plus 14 px for a trailing icon, e.g. width 100 gives 92,
        // or 78 with an icon.
        return width - 8 - (trailing != null ? 14 : 0);
    }

    /** Shifts the click by the 4 px text inset so the caret lands under the pointer. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        super.onClick(mouseX - 4.0, mouseY);
    }

    /**
     * Returns the fallback when the field was never resolved or the read is refused.
     */
    private int intField(@Nullable Field field, int fallback) {
        if (field == null) {
            return fallback;
        }
        try {
            return field.getInt(this);
        } catch (IllegalAccessException e) {
            return fallback;
        }
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) {
            return;
        }
        Draw.sprite(g, SpriteFamilies.textField(isFocused()), getX(), getY(), width, height);
        if (trailing != null) {
            Draw.sprite(g, trailing,
                    getX() + width - 16, getY() + (height - 16) / 2,
                    16, 16, trailingAlpha);
        }

        int textX = getX() + 4; // 4 px text inset
        float textY = getY() + (height - 7) / 2f;
        String value = getValue();

        // Without the scroll offset no glyph can be placed, so vanilla draws the text, caret and
        // selection inside the themed face.
        if (DISPLAY_POS == null) {
            g.pose().pushPose();
            // With the border off, vanilla draws text at the widget origin; this applies the same
            // 4 px inset and vertically centres an 8 px line.
            g.pose().translate(4f, (height - 8) / 2f, 0f);
            super.renderWidget(g, mouseX, mouseY, partialTick);
            g.pose().popPose();
            return;
        }

        // Clamping keeps the substring in range even if the reflected offset exceeds the current
        // value length.
        int displayPos = Math.max(0, Math.min(value.length(), intField(DISPLAY_POS, 0)));
        String visible = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        // This is relative to the visible slice and may fall outside it; the caret is then hidden
        // below.
        int cursor = getCursorPosition() - displayPos;
        // Selection end clamped to the visible slice; falls back to the caret (an empty span) when
        // the field is missing.
        int selEnd = Math.max(0, Math.min(visible.length(),
                intField(HIGHLIGHT_POS, getCursorPosition()) - displayPos));

        // Clip the glyphs to the text window.
        Draw.clip(g, getX() + 2, getY(), getX() + width - 2, getY() + height);
        if (value.isEmpty() && !isFocused() && hintText != null) {
            // The hint shows only while the field is empty and unfocused.
            TextStyles.draw(g, hintText, textX, textY, 0xFF5D6386, false);
        } else {
            TextStyles.draw(g, visible, textX, textY, 0xFFEFE6CF, true);
        }

        // The clamped copy is used only to measure positions, so selection edges never index past
        // the slice.
        int c = Math.max(0, Math.min(visible.length(), cursor));
        float cursorX = textX + font.width(visible.substring(0, c));
        if (selEnd != c) {
            // Selection band.
            int selStart = Math.min(selEnd, c);
            int selStop = Math.max(selEnd, c);
            Draw.fill(g,
                    textX + font.width(visible.substring(0, selStart)), textY - 1f,
                    textX + font.width(visible.substring(0, selStop)), textY + 9f,
                    0x4DE5BE5E);
        }
        // The blink rides Motion.now; reduced motion keeps the caret on.
        boolean blinkOn = Motion.reduced() || (Motion.now() - focusedAt) / 500L % 2L == 0L;
        if (isFocused() && blinkOn && cursor >= 0 && cursor <= visible.length()) {
            Draw.fill(g, cursorX, textY - 1f, cursorX + 1f, textY + 8f, 0xFFFFF1BF);
        }
        Draw.unclip(g);
    }
}
