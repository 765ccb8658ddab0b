/*
 * Runs a modal options dialog for eight client preferences. open() works out centred bounds, and
 * row, toggle and done derive every rect from those bounds, so painting and hit testing share one
 * geometry. While the dialog is open, render draws a full-screen scrim and the panel, and
 * mouseClicked and keyPressed consume all input so nothing reaches the page behind. A click on a
 * boolean row flips its value and saves it at once. A click on the HUD-scale row moves to the next
 * step in InterfaceClientConfig.HUD_SCALE_STEPS that scaleAllowed accepts for the current window.
 */
package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayoutProvider;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.TButton;
import com.chad.tensurainterface.client.ui.widget.ThemedTooltip;
import com.chad.tensurainterface.client.ui.widget.Toggle;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * In-codex options overlay. A small themed modal listing client prefs: a HUD-scale
 * cycler plus boolean toggles, all read from and saved to {@link InterfaceClientConfig}.
 * The rows carry i18n name + description keys.
 *
 * <p>A full-screen scrim closes the modal on backdrop click; the panel shows rows with
 * hover descriptions, toggle chips and a DONE button.
 */
public final class OptionsPanel {

    /**
     * With eight rows the panel height is HEAD + ROW * 8 + FOOT = 30 + 160 + 30 = 220.
     */
    private static final int W = 240;
    private static final int ROW = 20;
    private static final int HEAD = 30;
    private static final int FOOT = 30;

    /** One preference row, a boolean value or the HUD-scale cycler (null value). */
    private record Opt(String key, @Nullable ModConfigSpec.BooleanValue value) {
        /**
         * Keys resolve to tensura_interface.options.<key>, with a ".desc" suffix for the tooltip
         * text.
         */
        Component label() { return Component.translatable("tensura_interface.options." + key); }
        Component desc() { return Component.translatable("tensura_interface.options." + key + ".desc"); }
    }

    private static final double[] HUD_SCALES = InterfaceClientConfig.HUD_SCALE_STEPS;

    /**
     * Any RuntimeException from the config read is shown and cycled as scale 1.0.
     */
    private static double hudScale() {
        try { return InterfaceClientConfig.hudScale(); } catch (RuntimeException e) { return 1.0; }
    }

    /**
     * 1.0 is always allowed. Any other step is allowed only if HudLayoutProvider.validHudScale
     * returns that same float for the rounded GUI scale (at least 1) and the scaled window size.
     */
    private static boolean scaleAllowed(double s) {
        if (s == 1.0) return true;
        Window w = Minecraft.getInstance().getWindow();
        int gs = Math.max(1, (int) Math.round(w.getGuiScale()));
        float f = (float) s;
        return HudLayoutProvider.validHudScale(gs, f, w.getGuiScaledWidth(), w.getGuiScaledHeight()) == f;
    }

    private static String scaleLabel(double s) {
        // Whole numbers get one decimal, for example 2 gives "2.0×", and others print as-is, for
        // example 1.25 gives "1.25×".
        return (s == Math.rint(s) ? String.format(Locale.ROOT, "%.1f", s) : String.format(Locale.ROOT, "%s", s)) + "×";
    }

    private final List<Opt> opts = new ArrayList<>();
    private boolean open;
    /**
     * Stays Rect.EMPTY until the first open(), and bounds() hides it again after close.
     */
    private Rect bounds = Rect.EMPTY;

    public OptionsPanel() {
        // Insertion order is display order, so the HUD-scale cycler is always row 0.
        opts.add(new Opt("hud_scale", null));
        opts.add(new Opt("bar_numbers", InterfaceClientConfig.HUD_BAR_NUMBERS));
        opts.add(new Opt("reduced_motion", InterfaceClientConfig.UI_REDUCED_MOTION));
        opts.add(new Opt("high_contrast", InterfaceClientConfig.UI_HIGH_CONTRAST));
        opts.add(new Opt("cvd_patterns", InterfaceClientConfig.HUD_CVD_PATTERNS));
        opts.add(new Opt("sage_line", InterfaceClientConfig.UI_SAGE_LINE));
        opts.add(new Opt("keycaps", InterfaceClientConfig.HUD_KEYCAPS));
        opts.add(new Opt("jei_all_tabs", InterfaceClientConfig.MENU_JEI_ALL_TABS));
    }

    /** Centre the modal on the given rect. */
    public void open(Rect around) {
        int h = HEAD + ROW * opts.size() + FOOT;
        // Example: around = (0,0,400,300) gives x = 80 and y = (300-220)/2 = 40. Only the vertical
        // offset is clamped at zero, so an around rect narrower than 240 pushes x to the left of
        // it.
        bounds = new Rect(around.x() + (around.w() - W) / 2,
                around.y() + Math.max(0, (around.h() - h) / 2), W, h);
        open = true;
    }

    public void close() { open = false; }
    public boolean isOpen() { return open; }
    /** The modal panel rect while open, else {@link Rect#EMPTY}. */
    public Rect bounds() { return open ? bounds : Rect.EMPTY; }

    private Rect row(int i) {
        // Rows start below the 30 px header and are inset 12 px on each side, leaving 216 px of
        // width.
        return new Rect(bounds.x() + 12, bounds.y() + HEAD + i * ROW, W - 24, ROW);
    }

    private Rect toggle(int i) {
        Rect r = row(i);
        // The 46x14 control sits at the row's right edge, 3 px down.
        return new Rect(r.right() - 46, r.y() + 3, 46, 14);
    }

    private Rect done() {
        // DONE is an 80x16 button centred horizontally, 6 px into the footer.
        return new Rect(bounds.x() + (W - 80) / 2, bounds.bottom() - FOOT + 6, 80, 16);
    }

    /** Paint titled panel + rows (toggle chips + hover descriptions) + DONE. No-op while closed. */
    public void render(GuiGraphics g, int mx, int my, int screenW, int screenH) {
        if (!open) return;
        g.pose().pushPose();
        // The z offset of 350 lifts the scrim and panel above the codex page drawn earlier.
        g.pose().translate(0, 0, 350);
        // Scrim dims the page behind the modal
        Draw.fill(g, 0, 0, screenW, screenH, 0x73000000);
        Rect b = bounds;
        Draw.lacPanel(g, b.x() + 3, b.y() + 3, b.w() - 6, b.h() - 6);
        Draw.sprite(g, Sprites.Menu.MODAL, b);
        String title = Component.translatable("tensura_interface.options.title").getString().toUpperCase(Locale.ROOT);
        float tw = TextStyles.trackedWidth(title, 12, 0.5f);
        TextStyles.goldHeading(g, title, b.x() + (b.w() - tw) / 2f, b.y() + 19, 12, 0.5f);
        for (int i = 0; i < opts.size(); i++) {
            Opt o = opts.get(i);
            Rect r = row(i);
            boolean hov = r.contains(mx, my);
            // Dividers go above every row except the first.
            if (i > 0) Draw.hline(g, r.x(), r.y(), r.w(), 0.5f, Palette.alpha(0xFF6E5A34, 0.6f));
            // The label is clipped 54 px short of the row width so it cannot run under the 46 px
            // control.
            TextStyles.clipped(g, o.label(), r.x() + 2, r.y() + 6, r.w() - 54, hov ? 0xFFEFE6CF : Palette.muted(), true);
            Rect t = toggle(i);
            // A null value marks the scale row, whose chip text dims when the saved scale is not
            // allowed in the current window.
            if (o.value() == null) {
                double s = hudScale();
                Draw.sprite(g, SpriteFamilies.chip(hov, true), t);
                TextStyles.centered(g, Component.literal(scaleLabel(s)), t.x() + t.w() / 2f, t.y() + 3.5f,
                        scaleAllowed(s) ? 0xFFEFE6CF : Palette.muted(), true);
            } else {
                Toggle.paint(g, t.x(), t.y(), true,
                        get(o) ? SpriteFamilies.ToggleState.ON : SpriteFamilies.ToggleState.OFF);
            }
            if (hov) ThemedTooltip.defer(java.util.List.of(o.label(), o.desc()), mx, my);
        }
        Rect d = done();
        TButton.paint(g, d.x(), d.y(), d.w(), d.h(), TButton.Style.PRIMARY,
                d.contains(mx, my) ? SpriteFamilies.State.HOVER : SpriteFamilies.State.NORMAL,
                Component.translatable("gui.done"), null, false);
        // Pairs with the pushPose above; an early return between them would leave the z offset
        // applied.
        g.pose().popPose();
    }

    private static boolean get(Opt o) {
        return InterfaceClientConfig.get(o.value());
    }

    /** Click: a row toggles its pref (saved), DONE or the backdrop closes. Returns true to consume. */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!open) return false;
        // Any button closes the dialog on a backdrop or DONE click, and that click is still
        // consumed.
        if (!bounds.contains(mx, my) || done().contains(mx, my)) { open = false; return true; }
        for (int i = 0; i < opts.size(); i++) {
            // Only the left button changes a row; other buttons fall through to the final return.
            if (row(i).contains(mx, my) && button == 0) {
                Opt o = opts.get(i);
                try {
                    if (o.value() == null) {
                        // Advance to the next scale step the current window allows,
                        // wrapping around; falls back to 1.0
                        double s = hudScale();
                        // A saved scale that matches no step leaves cur at 0; if steps repeat, the
                        // last match wins.
                        int cur = 0;
                        for (int k = 0; k < HUD_SCALES.length; k++)
                            if (Math.abs(HUD_SCALES[k] - s) < 1e-6) cur = k;
                        double next = 1.0;
                        // Tries cur+1 onward with wraparound, reaching cur itself last; if no step
                        // is allowed, the scale falls back to 1.0.
                        for (int k = 1; k <= HUD_SCALES.length; k++) {
                            double cand = HUD_SCALES[(cur + k) % HUD_SCALES.length];
                            if (scaleAllowed(cand)) { next = cand; break; }
                        }
                        InterfaceClientConfig.HUD_SCALE.set(next);
                        InterfaceClientConfig.HUD_SCALE.save();
                    } else {
                        o.value().set(!get(o));
                        o.value().save();
                    }
                } catch (RuntimeException e) {
                    TensuraInterface.LOG.warn("could not save option {}", o.key(), e);
                }
                return true;
            }
        }
        // Clicks inside the panel that miss every row are consumed too, so they never reach the
        // page.
        return true;
    }

    /** Keyboard: Escape or Enter closes the modal. Returns true when consumed. */
    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        // These are the GLFW codes for Escape, Enter and keypad Enter; every other key is still
        // consumed while the dialog is open.
        if (keyCode == 256 || keyCode == 257 || keyCode == 335) open = false;
        return true;
    }
}
