// Stand-in for Minecraft's Style: colour, bold and font of a piece of text; unset parts come from the parent.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");
    public static final Style EMPTY = new Style(null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean bold, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.font = font;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public ResourceLocation getFont() {
        return font != null ? font : DEFAULT_FONT;
    }

    public boolean isEmpty() {
        return this == EMPTY || (color == null && bold == null && font == null);
    }

    public Style withColor(TextColor color) {
        return new Style(color, bold, font);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withColor(ChatFormatting format) {
        return withColor(TextColor.fromLegacyFormat(format));
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, font);
    }

    public Style withFont(ResourceLocation font) {
        return new Style(color, bold, font);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return withColor(format);
        return format == ChatFormatting.BOLD ? withBold(true) : this;
    }

    // This style over a parent: whatever this style leaves unset is taken from the parent.
    public Style applyTo(Style parent) {
        if (isEmpty()) return parent;
        if (parent.isEmpty()) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, font);
    }
}
