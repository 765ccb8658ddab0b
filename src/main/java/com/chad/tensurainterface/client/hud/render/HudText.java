package com.chad.tensurainterface.client.hud.render;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.model.HudFormat;

import io.github.manasmods.tensura.util.client.RenderHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * Centralized text and number-format helpers shared by the HUD surfaces, so
 * the style and caching rules cannot drift between them.
 */
public final class HudText {
    private HudText() {
    }

    /**
     * Snaps a GUI-space length down to the device-pixel grid, never below one
     * device pixel. Returns the input unchanged when the GUI scale is not
     * positive.
     */
    public static float crisp(float guiUnits) {
        // Example at GUI scale 2: 0.8 gives 1.6 device px, which floors to 1, returning 0.5. 0.2
        // gives 0.4, raised to one pixel, also returning 0.5.
        double guiScale = Minecraft.getInstance().getWindow().getGuiScale();
        if (guiScale <= 0.0) {
            return guiUnits;
        }
        //epsilon absorbs binary product error (0.8f * 2 = 1.6f, not 1.6): an
        //integer-valued device size that reaches us as k/s - 1e-6 must round
        //up, not down a whole device pixel
        return (float) (Math.max(1.0, Math.floor(guiScale * guiUnits + 1.0E-4)) / guiScale);
    }


    /**
     * Anchor-centered draw: places the scaled text's center exactly on
     * {@code cx}, whatever the scale.
     */
    public static void centered(GuiGraphics graphics, Font font, String text, float cx, float y, float scale, int color, boolean shadow) {
        draw(graphics, font, text, cx - font.width(text) * scale / 2.0f, y, scale, color, shadow);
    }

    /** Component overload of the centered draw. */
    public static void centered(GuiGraphics graphics, Font font, Component text, float cx, float y, float scale, int color, boolean shadow) {
        float width = font.width(text) * scale;
        // Unlike the String path, this always pushes a pose, even at scale 1.
        graphics.pose().pushPose();
        graphics.pose().translate(cx - width / 2.0f, y, 0.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        graphics.drawString(font, text, 0, 0, color, shadow);
        graphics.pose().popPose();
    }

    /**
     * Scaled GUI text. No-op for null/empty text; scale 1 skips the pose
     * push/translate/scale entirely.
     */
    public static void draw(GuiGraphics graphics, Font font, String text, float x, float y, float scale, int color, boolean shadow) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Exact comparison: any other scale, however close to 1, takes the pose path.
        if (scale == 1.0f) {
            graphics.drawString(font, text, x, y, color, shadow);
            return;
        }
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        graphics.drawString(font, text, 0.0f, 0.0f, color, shadow);
        graphics.pose().popPose();
    }

    /**
     * Text with a black outline: four black copies offset by one unit up,
     * down, left and right, then the text itself on top, all without shadow.
     */
    public static void outlined(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        // Opaque black. Only the four orthogonal neighbours are covered, not the diagonals.
        int outline = 0xFF000000;
        graphics.drawString(font, text, x + 1, y, outline, false);
        graphics.drawString(font, text, x - 1, y, outline, false);
        graphics.drawString(font, text, x, y + 1, outline, false);
        graphics.drawString(font, text, x, y - 1, outline, false);
        graphics.drawString(font, text, x, y, color, false);
    }

    /**
     * Crisp-snapped scale for one label: {@code stepDown} at most, reduced so
     * the text fits in {@code maxWidth}. Empty text gets the crisped
     * {@code stepDown}.
     */
    public static float fit(Font font, String text, float maxWidth, float stepDown) {
        float width = font.width(text);
        // Zero width would make maxWidth / width divide by zero.
        if (width <= 0.0f) {
            return crisp(stepDown);
        }
        // Example: width 100, maxWidth 50, stepDown 1 gives 0.5, which crisp at scale 2 keeps at
        // 0.5.
        return crisp(Math.min(stepDown, maxWidth / width));
    }

    /**
     * Renders one number in the configured style - plain compact or Tensura's
     * shortening (run through {@link RenderHelper#getShortenedNumber}).
     * Anything that helper rejects falls back to compact rather than crash.
     * NaN and infinity bypass the style and always get the compact rendering.
     */
    public static String number(double value) {
        // NaN and infinity are filtered here, before the helper is ever called with them.
        if (InterfaceClientConfig.get(InterfaceClientConfig.HUD_NUMBER_FORMAT) != HudFormat.Style.TENSURA
                || Double.isNaN(value) || Double.isInfinite(value)) {
            return HudFormat.compact(value);
        }
        try {
            return RenderHelper.getShortenedNumber(value).getString();
        } catch (RuntimeException e) {
            return HudFormat.compact(value);
        }
    }

    /** {@code A/B}, each number formatted per the configured style. */
    public static String pair(double a, double b) {
        return number(a) + "/" + number(b);
    }

    /** A translated string, resolved now - for HUD text drawn outside a component tree. */
    public static String tr(String key, Object... args) {
        // The string is fixed in the language active now. A later language change does not reach
        // it, which is why Cached keys on the language.
        return Component.translatable(key, args).getString();
    }

    /**
     * Memoizes a formatted label against the two source values, the number
     * style and the current language, so an unchanged label is not rebuilt
     * every frame.
     */
    public static final class Cached {
        /**
         * The initial NaN keys would match a NaN input under Double.compare, so the text == null
         * test is what forces the first miss.
         */
        private double lastA = Double.NaN;
        private double lastB = Double.NaN;
        private Object style;
        //a language change would otherwise keep serving the old translation,
        //so the language object is part of the cache key
        private Language language;
        private String text;

        /** True when the cache missed - the caller should rebuild and {@link #set}. */
        public boolean stale(double a, double b) {
            Object style = InterfaceClientConfig.get(InterfaceClientConfig.HUD_NUMBER_FORMAT);
            Language language = Language.getInstance();
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Style and
            // language are compared by identity, so a new Language instance counts as a change.
            if (text == null || Double.compare(a, lastA) != 0 || Double.compare(b, lastB) != 0 || style != this.style || language != this.language) {
                // Keys are recorded on a miss before set is called. text stays null until set, so
                // a caller that skips set keeps getting true.
                lastA = a;
                lastB = b;
                this.style = style;
                this.language = language;
                return true;
            }
            return false;
        }

        public String set(String value) {
            // Storing "" instead of null marks the cache filled, so the next stale call can hit.
            text = value == null ? "" : value;
            return text;
        }

        public String text() {
            return text == null ? "" : text;
        }
    }
}
