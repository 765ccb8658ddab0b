/*
 * Lays out and paints the Race section as one list of mixed items, and answers hit tests on what
 * was painted. Each render rebuilds the item list from the snapshot, stores the snapshot's race
 * block for the header and tooltip, clamps the scroll through the scrollbar and records the rect
 * of each drawn item. The hit tests, the tooltip and keyScroll read that state from the most
 * recent render, so render must run first for them to see current rows; before it nothing is hit
 * and the visible count is 1.
 */
package com.chad.tensurainterface.client.menu.view.prestige;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.layout.PrestigeTabLayout;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.ListRow;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The Race section: one scrolled column holding the current race's card (name, count, reward),
 * its quest cards, then a row per race with a quest pack. Scrolled by whole items.
 */
public final class RacePane {

    /**
     * Pixel heights of the race card and of a race row; quest cards take QuestCards.cardH, 30 or
     * 26.
     */
    private static final int HEADER_H = 20, ROW_H = 14;

    /** One item of the column: the race card, a quest, or a race row. */
    private record Item(@Nullable PrestigeModel.Quest quest, @Nullable PrestigeModel.Race race) {}

    /**
     * An item with the rect it was drawn in during the last render.
     */
    private record Hit(Item item, Rect rect) {}

    private final Scrollbar bar = new Scrollbar(Rect.EMPTY);
    /** Paints the race's quest cards and keeps their fitted titles. */
    private final QuestCards cards = new QuestCards();
    /**
     * Refilled by each render in draw order; itemAt returns the first rect holding the point.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * The race block of the last render, read by paintHeader and cardTooltip; NONE until the first
     * render.
     */
    private PrestigeModel.RaceBlock block = PrestigeModel.RaceBlock.NONE;
    /**
     * Kept from the last render so keyScroll can reveal a quest between frames.
     */
    private int visible = 1;

    /**
     * Index 0 is always the race card (both fields null), then the current race's quests, then one
     * row per race.
     */
    private static List<Item> items(PrestigeModel.Snapshot snap) {
        List<Item> out = new ArrayList<>();
        out.add(new Item(null, null));
        for (PrestigeModel.Quest q : snap.race().quests()) out.add(new Item(q, null));
        for (PrestigeModel.Race r : snap.races()) out.add(new Item(null, r));
        return out;
    }

    private static int height(Item it, PrestigeTabLayout l) {
        return it.quest() != null ? QuestCards.cardH(l) : it.race() != null ? ROW_H : HEADER_H;
    }

    /** Draws the column from {@code scroll} and returns the clamped scroll. */
    public int render(GuiGraphics g, PrestigeTabLayout l, PrestigeModel.Snapshot snap, int scroll,
                      @Nullable ResourceLocation selected, boolean reveal, int y0, int yBottom, int mx, int my) {
        block = snap.race();
        List<Item> items = items(snap);
        // The visible count is measured with quest cards, the tallest item besides the header.
        visible = Math.max(1, (yBottom - y0 - HEADER_H) / (QuestCards.cardH(l) + QuestCards.GAP) + 1);
        // With 150 px between y0 and yBottom and 30 px cards, (150 - 20) / 33 = 3, plus 1 for the
        // header, gives 4; shorter race rows can still let more items fit than this count.
        if (reveal && selected != null) scroll = revealed(items, selected, scroll);
        bar.setTrack(new Rect(l.cardX + l.cardW + 1, y0, 5, yBottom - y0));
        bar.setContent(items.size(), visible);
        bar.setOffset(scroll);
        // Reading the offset back gives the scroll clamped by the scrollbar to the item and
        // visible counts.
        scroll = bar.offset();
        hits.clear();
        int y = y0;
        for (int i = scroll; i < items.size(); i++) {
            Item it = items.get(i);
            int h = height(it, l);
            // Stops at the first item that would cross yBottom, so nothing is drawn partly and
            // later, shorter items are not tried.
            if (y + h > yBottom) break;
            Rect r = new Rect(l.cardX, y, l.cardW, h);
            boolean hov = r.contains(mx, my);
            if (it.quest() != null) {
                cards.paintCard(g, r, it.quest(), it.quest().id().equals(selected), hov);
            } else if (it.race() != null) {
                PrestigeModel.Race race = it.race();
                // The current race always paints as selected whatever the hover; only other rows
                // light up on hover.
                ListRow.paint(g, r, race.current() ? ListRow.State.SELECTED : hov ? ListRow.State.HOVER : ListRow.State.NORMAL, false);
                // 60 px of the row is kept for the done tag and the margins.
                FitText.fit(TabPaint.plain(race.name()), r.w() - 60).draw(g, r.x() + 6, r.y() + 3,
                        race.current() ? 0xFFF0CC6E : 0xFFEFE6CF, false);
                if (race.completed()) {
                    TextStyles.miniRight(g, mini("prestige.tag.done"), r.right() - 5, r.y() + 5, 0xFF6EF0A0);
                }
            } else {
                paintHeader(g, r);
            }
            hits.add(new Hit(it, r));
            y += h + QuestCards.GAP;
        }
        bar.paint(g, mx, my);
        return scroll;
    }

    /** The current race's card: its name, the count of its quests done, and the reward. */
    private void paintHeader(GuiGraphics g, Rect r) {
        Draw.fill(g, r, 0xFF14122A);
        TabPaint.hairline(g, r.x(), r.y(), r.w(), r.h(), Sprites.Menu.BOX_HAIRLINE_GOLD300);
        Draw.sprite(g, Sprites.Icon.TREE, r.x() + 4, r.y() + 4, 12, 12);
        // "-" when the race has no quest pack, the done tag once completed, else done/total of its
        // quests.
        String right = !block.hasPack() ? "-" : block.completed() ? mini("prestige.tag.done")
                : block.done() + "/" + block.quests().size();
        // A block without an id, such as NONE, shows the no-race text instead of its name.
        Component name = block.id() == null ? Component.translatable("tensura_interface.menu.status.no_race") : block.name();
        FitText.fit(TabPaint.plain(name), r.w() - 40 - TextStyles.miniWidth(right)).draw(g, r.x() + 20, r.y() + 6, 0xFFF0CC6E, true);
        TextStyles.miniRight(g, right, r.right() - 5, r.y() + 7, block.completed() ? 0xFF6EF0A0 : Palette.muted());
    }

    /**
     * Only quest items can be revealed; a quest already in range leaves the scroll as it is.
     * Example: visible 4, scroll 0, selected quest at item 6 gives 6 - 4 + 1 = 3, putting it on
     * the last counted slot.
     */
    private int revealed(List<Item> items, ResourceLocation selected, int scroll) {
        for (int i = 0; i < items.size(); i++) {
            PrestigeModel.Quest q = items.get(i).quest();
            if (q == null || !q.id().equals(selected)) continue;
            if (i < scroll) return i;
            if (i >= scroll + visible) return i - visible + 1;
        }
        return scroll;
    }

    @Nullable
    private Item itemAt(double mx, double my, int cardsBottom) {
        // Points at or below cardsBottom never hit, even where a drawn rect reaches there.
        if (my >= cardsBottom) return null;
        for (Hit h : hits) if (h.rect().contains(mx, my)) return h.item();
        return null;
    }

    @Nullable
    public PrestigeModel.Quest questAt(double mx, double my, int cardsBottom) {
        Item it = itemAt(mx, my, cardsBottom);
        return it == null ? null : it.quest();
    }

    @Nullable
    public PrestigeModel.Race raceAt(double mx, double my, int cardsBottom) {
        Item it = itemAt(mx, my, cardsBottom);
        return it == null ? null : it.race();
    }

    /** The race card's tooltip: the race, its state and its reward. */
    @Nullable
    public List<Component> cardTooltip(int mx, int my, int cardsBottom) {
        Item it = itemAt(mx, my, cardsBottom);
        // Only the race card has a tooltip; quest and race items return null.
        if (it == null || it.quest() != null || it.race() != null) return null;
        List<Component> out = new ArrayList<>();
        out.add(block.id() == null ? Component.translatable("tensura_interface.menu.status.no_race") : block.name());
        // No pack wins over completed, completed over started; "current" is a pack not yet
        // started.
        String state = !block.hasPack() ? "none" : block.completed() ? "done" : block.started() ? "started" : "current";
        out.add(Component.translatable("tensura_interface.prestige.race." + state).withStyle(ChatFormatting.GRAY));
        // A reward of 0, or any negative other than -1, adds no reward line.
        if (block.reward() > 0) {
            out.add(Component.translatable("tensura_interface.prestige.race.reward", block.reward()).withColor(0xF0CC6E));
        } else if (block.reward() == -1) {
            out.addAll(FitText.wrap(Component.translatable("tensura_interface.prestige.race.reward_server.tip")
                    .withColor(Palette.muted() & 0xFFFFFF), FitText.TIP_WRAP));
        }
        return out;
    }

    /**
     * Up/Down through the current race's quests: the next selection, with {@code scrollRef[0]}
     * moved to keep it in view.
     */
    @Nullable
    public ResourceLocation keyScroll(PrestigeModel.Snapshot snap, @Nullable ResourceLocation selected, boolean down,
                                      int[] scrollRef) {
        List<PrestigeModel.Quest> quests = snap.race().quests();
        // With no quests both the selection and the scroll stay as they are.
        if (quests.isEmpty()) return selected;
        int idx = -1;
        // idx stays -1 when nothing is selected or the selection is not among these quests.
        for (int i = 0; i < quests.size(); i++) if (quests.get(i).id().equals(selected)) idx = i;
        // With no selection Down takes the first quest and Up stays on it; moves clamp at the ends.
        idx = Math.max(0, Math.min(quests.size() - 1, idx + (down ? 1 : -1)));
        ResourceLocation next = quests.get(idx).id();
        // Items: the race card first, so quest i is item i + 1.
        scrollRef[0] = revealed(items(snap), next, scrollRef[0]);
        return next;
    }

    public Scrollbar bar() {
        return bar;
    }

    /**
     * Keys come without the "tensura_interface." prefix, which is added here.
     */
    private static String mini(String key) {
        return TextStyles.miniSafe(Component.translatable("tensura_interface." + key).getString());
    }

    public String debugState() {
        // items counts the items drawn in the last frame, not the whole list.
        return "scroll=" + bar.offset() + " visible=" + visible + " items=" + hits.size() + " race=" + block.id();
    }
}
