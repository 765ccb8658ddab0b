// Stand-in for Minecraft's StringSplitter: word wrapping at the stand-in Font's fixed advance.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final int advance;

    public StringSplitter(int advance) { this.advance = advance; }

    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        return splitLines(FormattedText.of(text, style), maxWidth, Style.EMPTY);
    }

    // Breaks at newlines, then after the last space that fits, else at the width; each line keeps its runs' styles.
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        StringBuilder plain = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        text.visit((s, part) -> {
            plain.append(part);
            for (int i = 0; i < part.length(); i++) styles.add(s);
            return Optional.empty();
        }, style);
        // Every character counts as one fixed advance here, and a line takes at least one
        // character, where the game measures each glyph's own width.
        int fit = Math.max(1, maxWidth / advance);
        List<FormattedText> lines = new ArrayList<>();
        int start = 0, n = plain.length();
        while (start <= n) {
            int nl = plain.indexOf("\n", start);
            int end = nl < 0 ? n : nl;
            if (end - start > fit) {
                int space = plain.lastIndexOf(" ", start + fit);
                end = space > start ? space : start + fit;
            }
            lines.add(slice(plain, styles, start, end));
            if (end >= n) break;
            start = end < n && (plain.charAt(end) == ' ' || plain.charAt(end) == '\n') ? end + 1 : end;
        }
        return lines;
    }

    static FormattedText slice(CharSequence plain, List<Style> styles, int start, int end) {
        List<FormattedText> runs = new ArrayList<>();
        for (int i = start; i < end; ) {
            int j = i;
            while (j < end && styles.get(j) == styles.get(i)) j++;
            runs.add(FormattedText.of(plain.subSequence(i, j).toString(), styles.get(i)));
            i = j;
        }
        return FormattedText.composite(runs.toArray(new FormattedText[0]));
    }
}
