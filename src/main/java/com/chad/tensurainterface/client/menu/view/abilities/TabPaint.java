package com.chad.tensurainterface.client.menu.view.abilities;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.ThemedTooltip;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Paint helpers shared by every codex tab: header wells, progress strips, rules, hairline boxes,
 * skill icons at sub-pixel positions, letter-spaced headings and the deferred tooltip.
 */
public final class TabPaint {

    /** The Skills sub-tab icons (16×16, 16×16, 16×13), index-aligned with SkillKind. */
    public static final ResourceLocation SKILL_TAB = tex("skill_tab");
    public static final ResourceLocation MAGIC_TAB = tex("magic_tab");
    public static final ResourceLocation BATTLEWILL_TAB = tex("battlewill_tab");

    /** Rule colours: the gold divider of the wells, and the cyan one inside the Sage box. */
    public static final int RULE = 0xFF6E5A34;
    public static final int RULE_SAGE = 0xFF2E6A78;

    private TabPaint() {}

    private static ResourceLocation tex(String name) {
        return TensuraInterface.id("textures/gui/menu/" + name + ".png");
    }

    /** A style-free copy of the text, ready to be recoloured. */
    public static Component plain(Component text) {
        return Component.literal(text.getString());
    }

    /**
     * A well panel with its header band: a section header on bands of 13 px or more, a single
     * label on shorter ones, none when the band is 0; the badge sits at the band's right.
     */
    public static void wellWithHeader(GuiGraphics g, Rect well, int band, @Nullable Component title,
                                      @Nullable String badge) {
        Panels.well(g, well);
        if (band <= 0) return;
        // band+1 rows of the band sprite, capped at the sprite's own height.
        Draw.sprite(g, Sprites.Menu.WELL_BAND, well.x(), well.y(), well.w(),
                Math.min(Sprites.Menu.WELL_BAND.h(), band + 1));
        int badgeW = badge == null ? 0 : TextStyles.miniWidth(badge) + 10;
        if (title != null) {
            if (band >= 13) {
                Panels.sectionHeader(g, well.x() + 6, well.y() + 4, title, well.w() - 12 - badgeW);
            } else {
                TextStyles.clipped(g, plain(title), well.x() + (band >= 11 ? 6 : 4), well.y() + (band >= 11 ? 2f : 1.5f),
                        well.w() - 10 - badgeW, 0xFFE5BE5E, false);
            }
        }
        // The mini face is about 5 px tall; the badge is centred in the band.
        if (badge != null) TextStyles.miniRight(g, badge, well.right() - 6, well.y() + (band - 5) / 2f, Palette.muted());
    }

    /** A thin progress bar: the track, then the ramp's fill over {@code frac} (0–1) of the width. */
    public static void strip(GuiGraphics g, int x, int y, int w, int h, double frac, Sprite fill, int trackArgb) {
        if (w <= 0 || h <= 0) return;
        Draw.fill(g, x, y, x + w, y + h, trackArgb);
        double f = Double.isNaN(frac) ? 0 : Math.max(0, Math.min(1, frac));
        int fw = (int) Math.round(w * f);
        if (fw > 0) Draw.sprite(g, fill, x, y, fw, h);
    }

    /** A 1 px divider that fades in over its first and out over its last quarter. */
    public static void rule(GuiGraphics g, int x, float y, int w, int color, float alpha) {
        if (w <= 0) return;
        int c = Palette.alpha(color, alpha), clear = c & 0x00FFFFFF;
        float q = w / 4f;
        Draw.hGradient(g, x, y, x + q, y + 1, clear, c);
        Draw.fill(g, x + q, y, x + w - q, y + 1, c);
        Draw.hGradient(g, x + w - q, y, x + w, y + 1, c, clear);
    }

    /** A nine-sliced hairline box outline. */
    public static void hairline(GuiGraphics g, int x, int y, int w, int h, Sprite box) {
        Draw.sprite(g, box, x, y, w, h);
    }

    /** A whole icon texture ({@code texSize} square) drawn at {@code size}, tinted, at a sub-pixel spot. */
    public static void icon(GuiGraphics g, ResourceLocation tex, float x, float y, int size, int texSize, int tintArgb) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        Draw.texture(g, tex, 0, 0, size, size, texSize, texSize, tintArgb);
        g.pose().popPose();
    }

    /** A kit sprite at a sub-pixel spot. */
    public static void sprite(GuiGraphics g, Sprite s, float x, float y, int w, int h, float alpha) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        Draw.sprite(g, s, 0, 0, w, h, alpha);
        g.pose().popPose();
    }

    /** The "toggled on" dot, centred on (x, y). */
    public static void toggledDot(GuiGraphics g, float x, float y) {
        Draw.disc(g, x, y, 2.8f, 0xFF05060F);
        Draw.disc(g, x, y, 1.8f, 0xFF6EF0A0);
    }

    /** A heading with {@code tracking} extra pixels between letters; y is the baseline. */
    public static void trackedHeading(GuiGraphics g, String text, float x, float y, int argb, int size, float tracking) {
        float cx = x;
        for (int i = 0; i < text.length(); ) {
            int end = text.offsetByCodePoints(i, 1);
            String glyph = text.substring(i, end);
            TextStyles.heading(g, glyph, cx, y, argb, size);
            cx += TextStyles.headingWidth(glyph, size) + tracking;
            i = end;
        }
    }

    /** Defers a themed tooltip; null or empty leaves any tooltip a widget deferred in place. */
    public static void tooltip(@Nullable List<Component> lines, int mouseX, int mouseY) {
        if (lines != null && !lines.isEmpty()) ThemedTooltip.defer(lines, mouseX, mouseY);
    }
}
