package com.chad.tensurainterface.client.menu.view.prestige;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.Ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Width-budgeted text with a full-text escape hatch.
 *
 * <p>Any line that must not wrap is cut by pixel width. The rule this follows:
 * <b>never cut without a way to read the whole string</b>. {@link Line#cut()} tells
 * the caller a tooltip is owed, and {@link Hits#add} collects one.
 */
public final class FitText {

    private static final String DOTS = "\u2026";
    public static final int TIP_WRAP = 240;

    private FitText() {}

    /** A drawable, pre-measured, pre-reordered line. */
    public record Line(FormattedCharSequence seq, int width, @Nullable Component full) {

        public static final Line EMPTY = new Line(FormattedCharSequence.EMPTY, 0, null);

        /** True when the line was shortened — i.e. {@link #full()} is worth a tooltip. */
        public boolean cut() {
            return full != null;
        }

        /** Draw left-aligned at the top-left {@code (x, y)}. */
        public int draw(GuiGraphics g, float x, float y, int color, boolean shadow) {
            // A zero-width line, such as EMPTY, draws nothing and returns the x it was given.
            if (width == 0) return (int) x;
            return g.drawString(TextStyles.font(), seq, Ui.snap(x), Ui.snap(y),
                    TextStyles.opaqueEnough(color), shadow);
        }

        /**
         * Draw right-aligned: {@code rightEdge} is the first pixel to the right of
         * the line.
         */
        public void drawRight(GuiGraphics g, float rightEdge, float y, int color, boolean shadow) {
            // For example, a 30-pixel line with rightEdge 100 is drawn from x 71.
            draw(g, rightEdge - (width - 1), y, color, shadow);
        }
    }

    /**
     * Fit {@code text} to {@code width} pixels, cutting with an ellipsis and keeping
     * the full string. The result is a bidi-reordered line, measured with the same
     * {@link Font} that draws it.
     */
    public static Line fit(@Nullable Component text, int width) {
        if (text == null || width <= 0) return Line.EMPTY;
        Font font = TextStyles.font();
        // The text fits whole, so full stays null and the line does not count as cut.
        if (font.width(text) <= width) return new Line(text.getVisualOrderText(), font.width(text), null);

        // The ellipsis width is reserved first. When the budget is narrower than the ellipsis, the
        // kept text is empty and the line ends up wider than the budget.
        FormattedText cut = font.substrByWidth(text, Math.max(0, width - font.width(DOTS)));
        FormattedCharSequence seq = Language.getInstance().getVisualOrder(
                FormattedText.composite(cut, FormattedText.of(DOTS, text.getStyle())));
        // The width is measured on the final sequence, ellipsis included, and the uncut text is
        // kept as the tooltip source.
        return new Line(seq, font.width(seq), text);
    }

    /**
     * Draw {@code text} within {@code width} pixels, cutting it if needed.
     * Returns true when the drawn text was cut.
     */
    public static boolean drawFitted(GuiGraphics g, @Nullable Component text, float x, float y, int width,
            int color, boolean shadow) {
        if (text == null || width <= 0) return false;
        // When the text fits, it is drawn directly without building a Line.
        if (TextStyles.width(text) <= width) {
            TextStyles.draw(g, text, x, y, color, shadow);
            return false;
        }
        fit(text, width).draw(g, x, y, color, shadow);
        return true;
    }

    /** The string form of {@link #fit(Component, int)}. */
    public static Line fit(String text, int width) {
        // A null string is treated as empty text.
        return fit(Component.literal(text == null ? "" : text), width);
    }

    /**
     * Pick an entry by length instead of cutting: the first that fits wins.
     * Order them longest-first, so a wide cell says as much as it can and a narrow
     * one still says something real. When even the last overflows, it is cut and
     * flagged with the first entry as its full text, so a tooltip catches up.
     */
    public static Line first(int width, Component... prioritisedLongestFirst) {
        // Needs at least one entry, because the fallback below reads the last and the first
        // element.
        Font font = TextStyles.font();
        for (Component c : prioritisedLongestFirst) {
            // Null entries are skipped.
            if (c != null && font.width(c) <= width) {
                return new Line(c.getVisualOrderText(), font.width(c), null);
            }
        }
        Line cut = fit(prioritisedLongestFirst[prioritisedLongestFirst.length - 1], width);
        return new Line(cut.seq(), cut.width(),
                prioritisedLongestFirst[0]);          // owe the full, not the cut
    }

    /**
     * Wrap {@code text} to {@code width} pixels and return each line — for the tooltip
     * behind a {@link #fit} cut, so the whole string reads even when only a tooltip can
     * hold it.
     */
    public static List<Component> wrap(Component text, int width) {
        List<Component> out = new ArrayList<>();
        // Lines are split against an empty base style, so each segment keeps only its own styling.
        for (FormattedText line : TextStyles.font().getSplitter().splitLines(text, width, Style.EMPTY)) {
            MutableComponent lc = Component.empty();
            line.visit((style, s) -> {
                lc.append(Component.literal(s).withStyle(style));
                // Returning empty keeps the visit going through every segment.
                return Optional.empty();
            }, Style.EMPTY);
            out.add(lc);
        }
        return out;
    }

    /**
     * Draw-time tooltip registry. {@link #fit}'s cut leaves its full text behind, so
     * the pane records hits while painting and answers hover from the same frame.
     */
    public static final class Hits {

        private record Hit(Rect rect, List<Component> tip) {}

        private final List<Hit> hits = new ArrayList<>();

        public void clear() {
            hits.clear();
        }

        /**
         * Record a hover tip over {@code line}'s cut, anchored at {@code (x, y)} like
         * {@link Line#draw}. Cut-only — an intact line needs no catching up, whichever
         * {@code fit*} variant made it. The rect is 10 pixels high.
         */
        public void add(Line line, float x, float y) {
            if (line.cut()) {
                // The rect starts one pixel above the text so the hover area covers the glyphs.
                add(new Rect(Math.round(x), Math.round(y) - 1, line.width(), 10),
                        wrap(line.full(), TIP_WRAP));
            }
        }

        public void add(Rect r, List<Component> tip) {
            // Null or empty tips are dropped, so a hover over them never yields a blank tooltip.
            if (tip != null && !tip.isEmpty()) hits.add(new Hit(r, tip));
        }

        /** The tip of the last rect under the point, or null. Later hits are drawn later. */
        @Nullable
        public List<Component> at(double mx, double my) {
            // The search runs backwards so that, where rects overlap, the one added last wins.
            for (int i = hits.size() - 1; i >= 0; i--) {
                if (hits.get(i).rect().contains(mx, my)) return hits.get(i).tip();
            }
            return null;
        }
    }
}
