package com.chad.tensurainterface.client.container;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.curios.CuriosContainerCompat;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.mixin.client.ContainerScreenAccessor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The chrome around themed containers ({@link ContainerTheme.Kind#chrome()}) while
 * {@link ContainerTheme#chromeEnabled()}: the navy backdrop, the drop shadow, gold pillars either side,
 * corner filigree, the title cartouche above the panel (the in-body title is then hidden) and the themed
 * slot hover. It paints behind the panel, right after the screen's background. Clicks on the chrome count
 * as inside the screen, and the chrome's areas are reported to JEI.
 */
public final class ContainerChrome {

    /**
     * Where the chrome goes: the panel (widened by the Curios column), the cartouche ({@link Rect#EMPTY}
     * without one) and the two pillars.
     */
    public record Layout(ContainerTheme.Kind kind, Rect panel, Rect title, Rect left, Rect right, boolean cartouche) {}

    private static final int PILLAR_W = 7;
    private static final int PILLAR_GAP = 2;
    /** Pillars stand this far above and below the panel. */
    private static final int PILLAR_OVERHANG = 4;
    private static final int CARTOUCHE_H = 15;
    /** The cartouche tucks this far behind the panel's top edge. */
    private static final int CARTOUCHE_TUCK = 2;
    private static final int GOLD = 0xFFF0CC6E;
    private static final int GOLD_DEEP = 0xFF8A6A2E;
    private static final int LACQUER = 0xF0141A3A;
    /** Themed slot hover, and NeoForge's default slotColor that comes back when the chrome is off. */
    private static final int SLOT_HOVER = 0x60F0CC6E;
    private static final int VANILLA_SLOT_HOVER = 0x80FFFFFF;

    /** Set once a failure has been logged. */
    private static boolean warned;

    private ContainerChrome() {}

    /** The chrome layout of a screen, or null when it has no chrome (not a chrome kind, chrome off, failure). */
    @Nullable
    public static Layout layout(@Nullable Screen screen) {
        if (!(screen instanceof AbstractContainerScreen<?> s) || !ContainerTheme.chromeEnabled()) return null;
        try {
            ContainerTheme.Kind kind = ContainerTheme.kind(s);
            if (!kind.chrome()) return null;
            int x = s.getGuiLeft(), y = s.getGuiTop(), w = s.getXSize(), h = s.getYSize();
            if (kind == ContainerTheme.Kind.CURIOS) {
                // The curio column hangs off the panel's left side, so the chrome goes round it too.
                int column = CuriosContainerCompat.columnLeft(s);
                x += column;
                w -= column;
                h = Math.max(h, CuriosContainerCompat.columnBottom(s));
            }
            Rect panel = new Rect(x, y, w, h);
            Rect left = new Rect(x - PILLAR_GAP - PILLAR_W, y - PILLAR_OVERHANG, PILLAR_W, h + 2 * PILLAR_OVERHANG);
            Rect right = new Rect(panel.right() + PILLAR_GAP, left.y(), PILLAR_W, left.h());
            // The Curios screen keeps its in-body title; the others carry it in the cartouche when it fits above.
            Component title = s.getTitle();
            boolean cartouche = kind != ContainerTheme.Kind.CURIOS && !title.getString().isEmpty()
                    && y >= CARTOUCHE_H - CARTOUCHE_TUCK;
            Rect t = Rect.EMPTY;
            if (cartouche) {
                int tw = Math.min(TextStyles.width(title) + 24, right.right() - left.x());
                t = new Rect(x + (w - tw) / 2, y - CARTOUCHE_H + CARTOUCHE_TUCK, tw, CARTOUCHE_H);
            }
            return new Layout(kind, panel, t, left, right, cartouche);
        } catch (RuntimeException | LinkageError e) {
            // A failing screen keeps its vanilla look; logged once.
            if (!warned) {
                warned = true;
                TensuraInterface.LOG.warn("Container chrome failed for {} (logged once); left vanilla",
                        s.getClass().getName(), e);
            }
            return null;
        }
    }

    /** Whether the mouse is over the chrome outside the panel (the cartouche or a pillar). */
    public static boolean isOverChrome(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        for (Rect r : extraAreas(screen)) {
            if (r.contains(mouseX, mouseY)) return true;
        }
        return false;
    }

    /** The chrome drawn outside the container's own geometry: the cartouche and the pillars. */
    public static List<Rect> extraAreas(AbstractContainerScreen<?> screen) {
        Layout l = layout(screen);
        if (l == null) return List.of();
        List<Rect> out = new ArrayList<>(3);
        if (l.cartouche()) out.add(l.title());
        out.add(l.left());
        out.add(l.right());
        return out;
    }

    /** The Curios column and its cosmetics tab beside a chromed Curios screen. */
    public static List<Rect> curiosEffectAreas(AbstractContainerScreen<?> screen) {
        Layout l = layout(screen);
        return l != null && l.kind() == ContainerTheme.Kind.CURIOS ? CuriosContainerCompat.sideRects(screen) : List.of();
    }

    /** Game bus: paints the chrome behind a chromed container and sets its slot hover. */
    public static void onBackgroundRendered(ScreenEvent.BackgroundRendered event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        Layout l = layout(screen);
        // The accessor exists once the mixin is applied. Vanilla's hover comes back when the chrome is switched off.
        if (screen instanceof ContainerScreenAccessor slots && (l != null || ContainerTheme.kind(screen).chrome())) {
            slots.tensuraInterface$setSlotColor(l != null ? SLOT_HOVER : VANILLA_SLOT_HOVER);
        }
        if (l != null) paint(event.getGuiGraphics(), screen, l);
    }

    private static void paint(GuiGraphics g, Screen screen, Layout l) {
        Rect p = l.panel();
        // Navy backdrop over vanilla's grey one.
        Draw.vGradient(g, 0, 0, screen.width, screen.height, 0xE0101634, 0xF0060A1C);
        // Drop shadow: three layers, each 1 px tighter, darkest under the panel's lower right.
        for (int i = 0; i < 3; i++) {
            Draw.fill(g, p.x() - 2 + i, p.y() + 1 + i, p.right() + 4 - i, p.bottom() + 5 - i, 0x30000000);
        }
        pillar(g, l.left());
        pillar(g, l.right());
        // Corner filigree: a gold L and a stud at each corner, just outside the panel.
        int[][] corners = {{p.x() - 3, p.y() - 3, 1, 1}, {p.right() + 2, p.y() - 3, -1, 1},
                {p.x() - 3, p.bottom() + 2, 1, -1}, {p.right() + 2, p.bottom() + 2, -1, -1}};
        for (int[] c : corners) {
            Draw.hline(g, c[2] > 0 ? c[0] : c[0] - 7, c[1], 8, 1, GOLD);
            Draw.vline(g, c[0], c[3] > 0 ? c[1] : c[1] - 7, 8, 1, GOLD);
            Draw.disc(g, c[0] + 0.5f, c[1] + 0.5f, 1.5f, GOLD);
        }
        if (l.cartouche()) {
            Rect t = l.title();
            Draw.fill(g, t, LACQUER);
            Draw.outline(g, t.x(), t.y(), t.w(), t.h(), 1, GOLD);
            Draw.outline(g, t.x() + 2, t.y() + 2, t.w() - 4, t.h() - 4, 0.5f, Palette.alpha(GOLD, 0.45f));
            Draw.disc(g, t.x(), t.y() + t.h() / 2f, 2f, GOLD);
            Draw.disc(g, t.right(), t.y() + t.h() / 2f, 2f, GOLD);
            // With the width fitted to the title, the 12 px inset centres it; a title too long is cut.
            TextStyles.clipped(g, screen.getTitle(), t.x() + 12, t.y() + 4, t.w() - 24, GOLD, false);
        }
    }

    /** A gold column with a capital and a base. */
    private static void pillar(GuiGraphics g, Rect r) {
        Draw.hGradient(g, r.x(), r.y(), r.right(), r.bottom(), GOLD_DEEP, GOLD);
        Draw.outline(g, r.x(), r.y(), r.w(), r.h(), 1, 0xFF3A2A10);
        Draw.fill(g, r.x() - 1, r.y(), r.right() + 1, r.y() + 2, GOLD);
        Draw.fill(g, r.x() - 1, r.bottom() - 2, r.right() + 1, r.bottom(), GOLD);
    }
}
