package com.chad.tensurainterface.client.ui;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * The single entry point for UI text: the face stack, measuring, and the kit's text styles (body,
 * mini, heading, hero, numerals). Body and numeral text is about 7 px tall, mini about 5; heading
 * y is the baseline.
 */
public final class TextStyles {
    /** The mini face id; the UI font choice maps it to its {@code *_8} face. */
    public static final ResourceLocation MINI = rl("mini");
    private static final ResourceLocation HERO = rl("sans_16");
    private static final int GOLD = 0xFFE5BE5E, IVORY = 0xFFEFE6CF, CYAN = 0xFF8FF3FF, INK = 0xFF05040C;
    /** Pushed faces; a null entry is the default face. */
    private static final List<ResourceLocation> FACES = new ArrayList<>();

    private TextStyles() {
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura_interface", path);
    }

    // ---- Face and font -----------------------------------------------------------------------

    /** The current UI font: the game font, or the one derived for the pushed face. */
    public static Font font() {
        Font base = Minecraft.getInstance().font;
        ResourceLocation face = FACES.isEmpty() ? null : FACES.get(FACES.size() - 1);
        if (face == null) return base;
        // As HudStyles.hudFont: a face that can't be derived falls back to the game font.
        try {
            return FontFaces.body(base, face);
        } catch (RuntimeException | LinkageError e) {
            return base;
        }
    }

    /** Pushes a face (null = the default face); always pair with {@link #popFace} in a finally. */
    public static void pushFace(@Nullable ResourceLocation face) {
        FACES.add(face);
    }

    public static void popFace() {
        if (!FACES.isEmpty()) FACES.remove(FACES.size() - 1);
    }

    /** Whether the UI font choice is a smooth (TrueType) face rather than the pixel font. */
    public static boolean smooth() {
        return UiFonts.body() != null;
    }

    /** The bold offset of TrueType glyphs: one device pixel. */
    public static float boldOffset() {
        return Ui.px();
    }

    /** Raises an alpha under 4 to 4: the game would draw such text fully opaque. */
    public static int opaqueEnough(int argb) {
        return (argb & 0xFC000000) == 0 ? argb & 0xFFFFFF | 0x04000000 : argb;
    }

    // ---- Measure and transform ---------------------------------------------------------------

    public static int width(Component text) {
        return font().width(text);
    }

    public static int width(String text) {
        return TextCache.width(font(), text);
    }

    public static int miniWidth(String text) {
        return font().width(miniText(text));
    }

    public static int headingWidth(String text, int px) {
        return font().width(headingText(text, px));
    }

    /** The width with {@code tracking} extra between letters. */
    public static float trackedWidth(String text, int px, float tracking) {
        return headingWidth(text, px) + tracking * Math.max(0, text.length() - 1);
    }

    public static boolean heroFits(String text, int maxW) {
        return heroWidth(text) <= maxW;
    }

    /** The text cut to maxW with a trailing ellipsis, or whole when it fits. */
    public static String ellipsize(String text, int maxW) {
        return TextCache.fit(font(), text, maxW);
    }

    /** Capitals with accents and typographic marks folded to plain ASCII, which the mini face draws. */
    public static String miniSafe(String text) {
        String s = Normalizer.normalize(text.toUpperCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replace('\u2013', '-').replace('\u2014', '-')
                .replace('\u2018', '\'').replace('\u2019', '\'').replace('\u201C', '"').replace('\u201D', '"');
        return s.replace("\u2026", "...");
    }

    /** The y that centres a line of the given font in top..top+height. */
    public static float centerY(ResourceLocation font, float top, float height) {
        return top + (height - pixelSize(font)) / 2f;
    }

    /** The trailing size of a font id ({@code sans_16} is 16); 8 for the pixel font. */
    private static int pixelSize(ResourceLocation font) {
        String path = font == null ? "" : font.getPath();
        int i = path.length();
        while (i > 0 && Character.isDigit(path.charAt(i - 1))) i--;
        return i < path.length() ? Integer.parseInt(path.substring(i)) : 8;
    }

    public static Component miniText(String text) {
        return Component.literal(text).withStyle((Style s) -> s.withFont(MINI));
    }

    public static Component headingText(String text, int px) {
        return Component.literal(text).withStyle((Style s) -> s.withFont(headingFont(px)));
    }

    private static ResourceLocation headingFont(int px) {
        return rl(px <= 9 ? "heading_8" : px < 14 ? "heading_l" : px < 16 ? "heading_14" : "heading_xl16");
    }

    private static Component restyled(Component text, ResourceLocation font) {
        return text.copy().withStyle((Style s) -> s.withFont(font));
    }

    /**
     * The text in the smooth face nearest {@code scale} times the 9 px line, or null under the
     * pixel font (callers then scale the bitmap).
     */
    @Nullable
    public static MutableComponent sized(String text, float scale) {
        ResourceLocation body = UiFonts.body();
        if (body == null) return null;
        String family = body.getPath().substring(0, body.getPath().lastIndexOf('_') + 1);
        int want = Math.round(9 * scale), size = 8;
        for (int s : new int[]{8, 9, 10, 16, 20}) if (s <= want) size = s;
        ResourceLocation font = rl(family + size);
        return Component.literal(text).withStyle((Style s) -> s.withFont(font));
    }

    private static int heroWidth(String text) {
        return smooth() ? font().width(restyled(Component.literal(text), HERO)) : font().width(text) * 2;
    }

    // ---- Drawing -----------------------------------------------------------------------------

    public static void draw(GuiGraphics g, Component text, float x, float y, int color, boolean shadow) {
        g.drawString(font(), text.getVisualOrderText(), x, y, opaqueEnough(color), shadow);
    }

    public static void draw(GuiGraphics g, String text, float x, float y, int color, boolean shadow) {
        g.drawString(font(), text, x, y, opaqueEnough(color), shadow);
    }

    public static void right(GuiGraphics g, Component text, float rightX, float y, int color, boolean shadow) {
        draw(g, text, rightX - width(text), y, color, shadow);
    }

    /** Centred on cx; the last glyph column is spacing, hence width - 1. */
    public static void centered(GuiGraphics g, Component text, float cx, float y, int color, boolean shadow) {
        draw(g, text, cx - (width(text) - 1) / 2f, y, color, shadow);
    }

    /** Left-aligned and cut with an ellipsis to at most maxW. */
    public static void clipped(GuiGraphics g, Component text, float x, float y, int maxW, int color, boolean shadow) {
        if (width(text) <= maxW) draw(g, text, x, y, color, shadow);
        else draw(g, Component.literal(ellipsize(text.getString(), maxW)).withStyle(text.getStyle()), x, y, color, shadow);
    }

    /** The text over four copies in the outline colour, one unit off each side. */
    public static void outlined(GuiGraphics g, Component text, float x, float y, int color, int outline) {
        draw(g, text, x - 1, y, outline, false);
        draw(g, text, x + 1, y, outline, false);
        draw(g, text, x, y - 1, outline, false);
        draw(g, text, x, y + 1, outline, false);
        draw(g, text, x, y, color, false);
    }

    public static void heading(GuiGraphics g, String text, float x, float y, int color, int px) {
        heading(g, Component.literal(text), x, y, color, px, false);
    }

    /** A heading face of about {@code px} pixels with its baseline at y. */
    public static void heading(GuiGraphics g, Component text, float x, float y, int color, int px, boolean shadow) {
        draw(g, restyled(text, headingFont(px)), x, y - px * 0.8f, color, shadow);
    }

    public static void headingCentered(GuiGraphics g, Component text, float cx, float y, int color, int px) {
        Component styled = restyled(text, headingFont(px));
        draw(g, styled, cx - (width(styled) - 1) / 2f, y - px * 0.8f, color, false);
    }

    /** Gold letters spaced by {@code tracking}, over a dark drop one unit down. */
    public static void goldHeading(GuiGraphics g, String text, float x, float y, int px, float tracking) {
        float cx = x;
        for (int i = 0; i < text.length(); ) {
            int end = text.offsetByCodePoints(i, 1);
            Component glyph = headingText(text.substring(i, end), px);
            draw(g, glyph, cx, y - px * 0.8f + 1, INK, false);
            draw(g, glyph, cx, y - px * 0.8f, GOLD, false);
            cx += width(glyph) + tracking;
            i = end;
        }
    }

    /** A gold section label. */
    public static void hSection(GuiGraphics g, Component text, float x, float y) {
        draw(g, text, x, y, GOLD, false);
    }

    /** A muted field label. */
    public static void label(GuiGraphics g, Component text, float x, float y) {
        draw(g, text, x, y, Palette.muted(), false);
    }

    /** A quieter sub-line under a label. */
    public static void sub(GuiGraphics g, Component text, float x, float y) {
        draw(g, text, x, y, Palette.alpha(Palette.muted(), 0.8f), false);
    }

    /** A Great Sage line: the cyan prefix, then the text in ivory. */
    public static void sage(GuiGraphics g, Component prefix, Component text, float x, float y) {
        draw(g, prefix, x, y, CYAN, false);
        draw(g, text, x + width(prefix) + 3, y, IVORY, false);
    }

    public static void mini(GuiGraphics g, String text, float x, float y, int color) {
        draw(g, miniText(text), x, y, color, false);
    }

    public static void miniRight(GuiGraphics g, String text, float rightX, float y, int color) {
        mini(g, text, rightX - miniWidth(text), y, color);
    }

    public static void miniCentered(GuiGraphics g, String text, float cx, float y, int color) {
        mini(g, text, cx - (miniWidth(text) - 1) / 2f, y, color);
    }

    public static void miniOutlined(GuiGraphics g, String text, float x, float y, int color) {
        outlined(g, miniText(text), x, y, color, INK);
    }

    /** A numeral with a dark outline. */
    public static void numOutline(GuiGraphics g, String text, float x, float y, int color) {
        outlined(g, Component.literal(text), x, y, color, INK);
    }

    public static void numOutlineRight(GuiGraphics g, String text, float rightX, float y, int color) {
        numOutline(g, text, rightX - width(text), y, color);
    }

    public static void numOutlineCentered(GuiGraphics g, String text, float cx, float y, int color) {
        numOutline(g, text, cx - (width(text) - 1) / 2f, y, color);
    }

    /** The large outlined numeral (HP, EP): the 16 px face, or the pixel font doubled. */
    public static void heroCentered(GuiGraphics g, String text, float cx, float y, int color, int outline) {
        float x = cx - (heroWidth(text) - 1) / 2f;
        if (smooth()) {
            outlined(g, restyled(Component.literal(text), HERO), x, y, color, outline);
            return;
        }
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        g.pose().scale(2f, 2f, 1f);
        outlined(g, Component.literal(text), 0, 0, color, outline);
        g.pose().popPose();
    }
}
