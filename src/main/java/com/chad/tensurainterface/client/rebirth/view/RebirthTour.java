package com.chad.tensurainterface.client.rebirth.view;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.rebirth.art.RebirthArt;
import com.chad.tensurainterface.client.rebirth.art.RebirthPalette;
import com.chad.tensurainterface.client.rebirth.state.RebirthSession;
import com.chad.tensurainterface.client.rebirth.state.RebirthState;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.TextStyles;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The guided tours: one for the main race view, one for the Evolution Paths
 * view. Each starts by itself the first time its view shows (until its
 * "seen" flag is set) and again from the "?" button; finishing or skipping it
 * sets the flag. While it runs it spotlights one part at a time and takes the
 * input.
 */
public class RebirthTour {
    /** Steps per tour; the texts are tensura_interface.rebirth.tour.<main|paths>.<step>. */
    private static final int MAIN_STEPS = 5;
    private static final int PATHS_STEPS = 4;
    @Nullable private RebirthState.View running;
    private int step;
    /** The "?" asked for a replay of the current view's tour. */
    private boolean replay;
    /** Each tour starts by itself at most once per screen. */
    private boolean autoMain;
    private boolean autoPaths;

    public boolean active() {
        return running != null;
    }

    private static ModConfigSpec.BooleanValue seenFlag(RebirthState.View view) {
        return view == RebirthState.View.MAIN ? InterfaceClientConfig.REBIRTH_TOUR_MAIN_SEEN
                : InterfaceClientConfig.REBIRTH_TOUR_PATHS_SEEN;
    }

    private int steps() {
        return running == RebirthState.View.MAIN ? MAIN_STEPS : PATHS_STEPS;
    }

    public void update(RebirthSession s, RebirthView v) {
        RebirthState.View view = s.state().view;
        if (running != null) {
            // A tour ends quietly when its view is left.
            if (running != view) running = null;
            return;
        }
        // Nothing starts under the opening, the outro, or on a browse page unless asked.
        if (s.inputLocked()) return;
        boolean auto = view == RebirthState.View.MAIN ? !autoMain : !autoPaths;
        if (replay || (auto && !s.browse() && !InterfaceClientConfig.get(seenFlag(view)))) {
            running = view;
            step = 0;
        }
        if (view == RebirthState.View.MAIN) autoMain = true;
        else autoPaths = true;
        replay = false;
    }

    private void next() {
        if (++step >= steps()) finish();
    }

    /** Finished or skipped: the view's flag is set and saved. */
    private void finish() {
        ModConfigSpec.BooleanValue flag = seenFlag(running);
        running = null;
        if (!InterfaceClientConfig.get(flag)) {
            flag.set(true);
            flag.save();
        }
    }

    public void render(GuiGraphics g, RebirthSession s, RebirthView v, int mouseX, int mouseY) {
        if (running == null) return;
        Rect a = v.tourAnchor(step);
        int w = s.width();
        int h = s.height();
        int dim = 0xB0010206;
        // The spotlight: the screen is dimmed around the anchor.
        Draw.fill(g, 0, 0, w, a.y(), dim);
        Draw.fill(g, 0, a.bottom(), w, h, dim);
        Draw.fill(g, 0, a.y(), a.x(), a.bottom(), dim);
        Draw.fill(g, a.right(), a.y(), w, a.bottom(), dim);
        Draw.outline(g, a.x() - 1, a.y() - 1, a.w() + 2, a.h() + 2, 1, RebirthPalette.HERO);
        Draw.sprite(g, RebirthArt.CORNER_TICK, a.x() - 3, a.y() - 3);
        String base = "tensura_interface.rebirth.tour." + (running == RebirthState.View.MAIN ? "main." : "paths.") + step;
        int bw = Math.min(200, w - 16);
        List<String> lines = RebirthView.wrap(Component.translatable(base).getString(), bw - 12);
        int bh = lines.size() * 10 + 26;
        // The callout sits below the anchor when there is room, else above it, else over its centre.
        int bx = Math.max(8, Math.min(w - bw - 8, a.centerX() - bw / 2));
        int by = a.bottom() + 6 + bh <= h ? a.bottom() + 6 : a.y() - 6 - bh >= 0 ? a.y() - 6 - bh : a.centerY() - bh / 2;
        Draw.fill(g, bx, by, bx + bw, by + bh, RebirthPalette.OVERLAY_BODY);
        Draw.outline(g, bx, by, bw, bh, 1, RebirthPalette.EDGE);
        TextStyles.mini(g, (step + 1) + " / " + steps(), bx + 6, by + 4, RebirthPalette.SUB);
        for (int i = 0; i < lines.size(); i++) {
            TextStyles.draw(g, Component.literal(lines.get(i)), bx + 6, by + 12 + i * 10, RebirthPalette.TEXT_2, false);
        }
        TextStyles.miniRight(g, Component.translatable("tensura_interface.rebirth.tour.hint").getString(),
                bx + bw - 6, by + bh - 8, RebirthPalette.SUB);
    }

    /** A click moves the tour on; while no tour runs, the "?" button asks for one. */
    public boolean mouseClicked(RebirthSession s, RebirthView v, double mx, double my, int button) {
        if (running != null) {
            next();
            return true;
        }
        if (button == 0 && v.help().contains(mx, my)) {
            replay = true;
            return true;
        }
        return false;
    }

    /** While a tour runs it takes every key: Esc skips it, Left goes back, any other key moves on. */
    public boolean keyPressed(int key) {
        if (running == null) return false;
        if (key == 256) finish();
        else if (key == 263) step = Math.max(0, step - 1);
        else next();
        return true;
    }
}
