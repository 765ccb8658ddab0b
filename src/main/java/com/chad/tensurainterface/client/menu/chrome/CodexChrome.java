package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;
import com.chad.tensurainterface.client.menu.view.prestige.FitText;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.SageLine;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Painters of the codex window chrome: the lacquer window, the keystone, the Sage chip or tab
 * title, the identity block, the tray divider and the portrait. Called inside the screen's
 * batched background pass.
 */
public final class CodexChrome {
    private static final int GOLD = 0xFFE5BE5E, GOLD_DEEP = 0xFF6E5A34, IVORY = 0xFFEFE6CF;
    private static final int DEMON_LORD = 0xFFC266FF, HERO = 0xFFFFD700;

    private CodexChrome() {
    }

    /** What the chrome shows of the player, built from each data snapshot. */
    public record Header(Component name, int nameColor, Component race, String epShort, double maxEP,
                         boolean trueDemonLord, boolean trueHero) {}

    /** The window: lacquer body, gold rims and the rules that set off the chrome row and the rail. */
    public static void window(GuiGraphics g, MenuLayout l) {
        Rect p = l.panel(), c = l.content();
        Draw.lacPanel(g, p.x(), p.y(), p.w(), p.h());
        Draw.outline(g, p.x(), p.y(), p.w(), p.h(), 1f, GOLD_DEEP);
        Draw.outline(g, p.x() + 2, p.y() + 2, p.w() - 4, p.h() - 4, 0.5f, Palette.alpha(GOLD_DEEP, 0.5f));
        Draw.hline(g, p.x() + 4, c.y() - 2, p.w() - 8, 0.5f, GOLD_DEEP);
        if (!l.variant().full()) {
            Draw.vline(g, c.x() - 2, c.y(), c.h(), 0.5f, GOLD_DEEP);
        }
    }

    /** The keystone ornament, lit and glowing while an evolution or awakening is ready. */
    public static void keystone(GuiGraphics g, MenuLayout l, boolean evoReady) {
        Rect k = l.keystone();
        if (k.isEmpty()) return;
        float cx = k.x() + k.w() / 2f, cy = k.y() + k.h() / 2f, r = k.w() / 2f;
        if (evoReady) {
            Glow.GOLD.draw(g, cx, cy, r * 1.4f, Motion.reduced() ? 0.8f : Motion.pulse(1500L, 0.5f, 1f));
        }
        Draw.disc(g, cx, cy, r, 0xFF0E1435);
        Draw.ellipseRing(g, cx, cy, r - 0.5f, r - 0.5f, 1f, evoReady ? GOLD : GOLD_DEEP);
        Draw.sprite(g, Sprites.Menu.FLEURON, Math.round(cx - 4.5f), Math.round(cy - 3.5f), 9, 7, evoReady ? 1f : 0.5f);
    }

    /**
     * The Sage chip: the line's prefix and its text as far as typed, compact texts on the small
     * variants. False when the line has nothing to say, so the tab title shows instead.
     */
    public static boolean sage(GuiGraphics g, MenuLayout l, SageLine line, Header header) {
        SageLine.Message m = line.current();
        if (m == null || m.text().getString().isEmpty()) return false;
        Rect r = l.sageChip();
        Component text = l.variant().full() ? m.text() : CodexSage.shortText(m);
        String full = text.getString();
        String typed = full.substring(0, Math.round(full.length() * Motion.clamp01(line.revealed())));
        Draw.fill(g, r, 0xCC04141C);
        Draw.outline(g, r.x(), r.y(), r.w(), r.h(), 0.5f, 0x808FF3FF);
        Component prefix = m.prefix().text();
        int pw = TextStyles.width(prefix) + 3;
        int tw = r.w() - 6 - pw;
        // The full variants give a message wider than the chip a second line, under the prefix.
        boolean two = l.variant().full() && TextStyles.width(full) > tw;
        String first = two && !typed.isEmpty() ? FitText.wrap(Component.literal(typed), tw).get(0).getString() : typed;
        float ty = r.y() + (r.h() - (two ? 16 : 7)) / 2f;
        TextStyles.draw(g, prefix, r.x() + 3, ty, 0xFF8FF3FF, false);
        TextStyles.clipped(g, Component.literal(first), r.x() + 3 + pw, ty, tw, IVORY, false);
        if (two) {
            TextStyles.clipped(g, Component.literal(typed.substring(first.length()).strip()), r.x() + 3, ty + 9, r.w() - 6,
                    IVORY, false);
        }
        return true;
    }

    /** The open tab's title in the chip's place. */
    public static void title(GuiGraphics g, MenuLayout l, MenuTab tab) {
        Rect r = l.sageChip();
        TextStyles.hSection(g, tab.codexTitle(), r.x() + 3, r.y() + (r.h() - 7) / 2f);
    }

    /** Name, race and EP: two lines on the full variants, one on the small ones. */
    public static void identity(GuiGraphics g, MenuLayout l, Header h) {
        Rect r = l.identity();
        String ep = "EP " + h.epShort();
        int ew = TextStyles.width(ep);
        if (l.variant().full()) {
            TextStyles.clipped(g, h.name(), r.x(), r.y() + 1, r.w(), h.nameColor(), true);
            TextStyles.clipped(g, h.race(), r.x(), r.y() + 12, r.w() - ew - 6, Palette.muted(), false);
            TextStyles.right(g, Component.literal(ep), r.right(), r.y() + 12, 0xFFFB9D22, false);
        } else {
            float ty = r.y() + (r.h() - 7) / 2f;
            TextStyles.clipped(g, h.name(), r.x(), ty, r.w() - ew - 6, h.nameColor(), true);
            TextStyles.right(g, Component.literal(ep), r.right(), ty, 0xFFFB9D22, false);
        }
    }

    public static void trayDivider(GuiGraphics g, MenuLayout l) {
        Rect d = l.divider();
        if (d.w() >= d.h()) Draw.hline(g, d.x(), d.y(), d.w(), 0.5f, GOLD_DEEP);
        else Draw.vline(g, d.x(), d.y(), d.h(), 0.5f, GOLD_DEEP);
    }

    /** The portrait medallion: the name's initial in a ring coloured by awakening, lit while hovered. */
    public static void portrait(GuiGraphics g, MenuLayout l, Header h, boolean hovered) {
        Rect p = l.portrait();
        if (p.isEmpty()) return;
        float cx = p.x() + p.w() / 2f, cy = p.y() + p.h() / 2f, r = p.w() / 2f;
        int ring = h.trueDemonLord() ? DEMON_LORD : h.trueHero() ? HERO : hovered ? GOLD : GOLD_DEEP;
        if (hovered) Glow.forGem(MenuTab.STATUS.gem).draw(g, cx, cy, r * 1.2f, 0.5f);
        Draw.disc(g, cx, cy, r, 0xFF0E1435);
        Draw.ellipseRing(g, cx, cy, r - 1f, r - 1f, 1.5f, ring);
        String name = h.name().getString();
        String initial = name.isEmpty() ? "?" : name.substring(0, name.offsetByCodePoints(0, 1));
        TextStyles.heroCentered(g, initial, cx, cy - 7, h.nameColor(), 0xFF05040C);
    }

    /** The identity block's tooltip: name, race, exact EP and any true awakening. */
    @Nullable
    public static List<Component> identityTooltip(MenuLayout l, Header h, int mx, int my) {
        if (!l.identity().contains(mx, my)) return null;
        List<Component> out = new ArrayList<>();
        out.add(h.name().copy().withColor(h.nameColor()));
        out.add(h.race());
        out.add(Component.translatable("tensura_interface.codex.ep_exact", Fmt.exact(h.maxEP())).withColor(Palette.muted()));
        if (h.trueDemonLord()) out.add(Component.translatable("tensura_interface.evolution.tdl").withColor(DEMON_LORD));
        if (h.trueHero()) out.add(Component.translatable("tensura_interface.evolution.th").withColor(HERO));
        return out;
    }
}
