// Stand-in for Minecraft's Font: every glyph advances 6 px, lines are 9 px; drawn as boxes by GuiGraphics, each in the
// shape of the font set its style's font is looked up to.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every glyph advances the same 6 px in this stub, so each width is a character count times 6,
     * while the game sums each glyph's advance from its font set.
     */
    static final int ADVANCE = 6;
    public final int lineHeight = 9;
    private final Function<ResourceLocation, FontSet> fonts;
    private final StringSplitter splitter = new StringSplitter(ADVANCE);

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) { this.fonts = fonts; }

    // The font set that draws text in the font id, as the font's lookup (the FontManager's) gives it.
    FontSet getFontSet(ResourceLocation id) { return fonts.apply(id); }

    public int width(String text) {
        if (text == null) return 0;
        String plain = ChatFormatting.stripFormatting(text);
        return ADVANCE * plain.codePointCount(0, plain.length());
    }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((index, style, codePoint) -> {
            n[0]++;
            return true;
        });
        return ADVANCE * n[0];
    }

    public StringSplitter getSplitter() { return splitter; }

    public String plainSubstrByWidth(String text, int maxWidth) {
        // Cuts after as many code points as the fixed advance allows, not by measured glyph widths
        // as the game does.
        int chars = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        List<FormattedText> parts = new ArrayList<>();
        int[] left = {Math.max(0, maxWidth / ADVANCE)};
        text.visit((style, part) -> {
            String cut = part.length() > left[0] ? part.substring(0, left[0]) : part;
            left[0] -= cut.length();
            parts.add(FormattedText.of(cut, style));
            return left[0] == 0 ? Optional.of(Boolean.TRUE) : Optional.empty();
        }, Style.EMPTY);
        return FormattedText.composite(parts.toArray(new FormattedText[0]));
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text, maxWidth, Style.EMPTY)) lines.add(sequence(line));
        return lines;
    }

    static FormattedCharSequence sequence(FormattedText text) {
        FormattedCharSequence[] out = {FormattedCharSequence.EMPTY};
        text.visit((style, part) -> {
            out[0] = FormattedCharSequence.composite(out[0], FormattedCharSequence.forward(part, style));
            return Optional.empty();
        }, Style.EMPTY);
        return out[0];
    }
}
