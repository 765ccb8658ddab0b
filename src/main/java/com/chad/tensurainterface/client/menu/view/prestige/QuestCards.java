package com.chad.tensurainterface.client.menu.view.prestige;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.layout.PrestigeTabLayout;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The quest-list sections (Daily, Weekly, Repeatable, Required) as a column of cards scrolled by
 * whole cards: a state glyph, the title, progress or the cooldown, and a progress strip. The
 * selected card is lit, and a reveal scrolls it into view.
 */
public final class QuestCards {

    /** A card drawn in the last frame, for hits and tooltips. */
    public record Box(PrestigeModel.Quest quest, Rect rect) {}

    static final int GAP = 3;

    private final Scrollbar bar = new Scrollbar(Rect.EMPTY);
    private final List<Box> boxes = new ArrayList<>();
    private final Map<ResourceLocation, Title> titles = new HashMap<>();
    private int visible;

    /** A fitted title, refitted when its text or width changes. */
    private record Title(String text, int width, FitText.Line line) {}

    /** Card height: 30 px on regular frames, 26 on smaller ones. */
    static int cardH(PrestigeTabLayout l) {
        return l.f.regular() ? 30 : 26;
    }

    /** Draws the cards from {@code scroll} and returns the clamped scroll. */
    public int render(GuiGraphics g, PrestigeTabLayout l, List<PrestigeModel.Quest> quests, int scroll,
                      @Nullable ResourceLocation selected, boolean reveal, int y0, int yBottom, int mx, int my) {
        int h = cardH(l);
        visible = Math.max(1, (yBottom - y0 + GAP) / (h + GAP));
        if (reveal && selected != null) {
            for (int i = 0; i < quests.size(); i++) {
                if (!quests.get(i).id().equals(selected)) continue;
                if (i < scroll) scroll = i;
                else if (i >= scroll + visible) scroll = i - visible + 1;
            }
        }
        bar.setTrack(new Rect(l.cardX + l.cardW + 1, y0, 5, yBottom - y0));
        bar.setContent(quests.size(), visible);
        bar.setOffset(scroll);
        scroll = bar.offset();
        boxes.clear();
        for (int i = 0; i < visible && scroll + i < quests.size(); i++) {
            PrestigeModel.Quest q = quests.get(scroll + i);
            Rect r = new Rect(l.cardX, y0 + i * (h + GAP), l.cardW, h);
            boolean hov = r.contains(mx, my) && my < yBottom;
            paintCard(g, r, q, q.id().equals(selected), hov);
            boxes.add(new Box(q, r));
        }
        bar.paint(g, mx, my);
        return scroll;
    }

    private FitText.Line title(PrestigeModel.Quest q, int width) {
        String text = q.title().getString();
        Title t = titles.get(q.id());
        if (t == null || t.width() != width || !t.text().equals(text)) {
            t = new Title(text, width, FitText.fit(TabPaint.plain(q.title()), width));
            titles.put(q.id(), t);
        }
        return t.line();
    }

    /** The card's right tag: progress, the cooldown of a finished repeatable, or done. */
    private static String tag(PrestigeModel.Quest q) {
        if (!q.completed()) return q.progress() + "/" + q.goal();
        return q.cooldown() > 0 ? PrestigeFmt.countdown(q.cooldown())
                : TextStyles.miniSafe(Component.translatable("tensura_interface.prestige.tag.done").getString());
    }

    /** One quest card, its title fitted through this list's cache; the race pane paints its cards here too. */
    void paintCard(GuiGraphics g, Rect r, PrestigeModel.Quest q, boolean selected, boolean hovered) {
        Draw.fill(g, r, selected ? 0xFF1A1830 : 0xFF0F0E1C);
        TabPaint.hairline(g, r.x(), r.y(), r.w(), r.h(),
                selected || hovered ? Sprites.Menu.BOX_HAIRLINE_GOLD300 : Sprites.Menu.BOX_HAIRLINE_GOLD700);
        int cy = r.y() + 5;
        if (q.completed()) {
            Draw.sprite(g, q.cooldown() > 0 ? Sprites.Icon.CLOCK : Sprites.Icon.CHECK, r.x() + 5, cy, 12, 12);
        } else {
            Draw.ring(g, r.x() + 11, cy + 6, 3.5f, 4.6f, 0xFF6E5A34);
        }
        String tag = tag(q);
        title(q, r.w() - 30 - TextStyles.miniWidth(tag)).draw(g, r.x() + 22, cy + 1,
                q.completed() ? Palette.muted() : 0xFFEFE6CF, true);
        TextStyles.miniRight(g, tag, r.right() - 5, cy + 2,
                q.completed() ? (q.cooldown() > 0 ? 0xFFF0CC6E : 0xFF6EF0A0) : Palette.muted());
        double frac = q.completed() ? 1 : q.goal() <= 0 ? 0 : (double) q.progress() / q.goal();
        TabPaint.strip(g, r.x() + 22, r.bottom() - 8, r.w() - 30, 3, frac,
                q.completed() ? Ramp.EVO.fill : Ramp.AP.fill, 0xFF05060F);
    }

    /** The quest under the point in the last frame, above {@code cardsBottom}. */
    @Nullable
    public PrestigeModel.Quest at(double mx, double my, int cardsBottom) {
        if (my >= cardsBottom) return null;
        for (Box b : boxes) if (b.rect().contains(mx, my)) return b.quest();
        return null;
    }

    public Scrollbar bar() {
        return bar;
    }

    public List<Box> boxes() {
        return boxes;
    }

    public String debugState() {
        return "scroll=" + bar.offset() + " visible=" + visible + " boxes=" + boxes.size();
    }
}
