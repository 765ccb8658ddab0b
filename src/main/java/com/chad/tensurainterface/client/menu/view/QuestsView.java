/*
 * Renders the Quests tab and turns clicks, scrolls and keys into selection, pin and open actions.
 * init builds the layout, the buttons and the card popover. The quest model is reloaded on each
 * shown() and every tenth tick. Each render rebuilds the card hit-boxes, and the click and tooltip
 * handlers then test against them, so input always matches the last frame drawn. Chapter and card
 * selection and both scroll offsets are static, so they carry over to the next instance of the
 * tab. Changes to the survival sheet call requestRebuild, because init decides whether the Back
 * button exists.
 */
package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuContext;
import com.chad.tensurainterface.client.menu.MenuTabView;
import com.chad.tensurainterface.client.menu.data.QuestData;
import com.chad.tensurainterface.client.menu.layout.QuestsTabLayout;
import com.chad.tensurainterface.client.menu.layout.TabFrame;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.menu.view.quests.QuestModel;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Gem;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.ListRow;
import com.chad.tensurainterface.client.ui.widget.SageLine;
import com.chad.tensurainterface.client.ui.widget.TButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

/**
 * The Quests tab: a chapter list and the pinned/active quest cards. Quest data is read in
 * {@link com.chad.tensurainterface.client.menu.view.quests.QuestModel}; this class renders.
 *
 * <p>Selecting a chapter filters the card list to that chapter's quests plus pinned ones
 * ({@link #visibleCards}). In survival, a chapter click opens the cards as a sliding sheet.
 * A card's gem toggles its pin, right-click opens a context popover, and double-click opens
 * the quest. Opening the book or a quest is disabled while the cursor carries an item.
 */
public final class QuestsView implements MenuTabView, TabExtras {

    /**
     * Set in init. refresh, render and the input handlers all dereference it, so init must run
     * before any of them.
     */
    private MenuContext ctx;
    /**
     * Built from the body rect in init; its survival(), regular() and compact() flags pick the
     * widgets, text and draw paths used.
     */
    private TabFrame frame;
    /**
     * Holds every rect and pixel offset used below, computed once per init from the frame.
     */
    private QuestsTabLayout layout;
    /**
     * Starts as the NONE placeholder and is replaced whole by each refresh, never edited in place.
     */
    private QuestModel.Model model = QuestModel.Model.NONE;

    /** Selected chapter id, {@link Long#MIN_VALUE} = none; persists across tab visits. */
    private static long selectedChapter = Long.MIN_VALUE;
    /** Selected card id, {@link Long#MIN_VALUE} = none; persists. */
    private static long selectedQuest = Long.MIN_VALUE;
    /**
     * Index of the first chapter shown. renderChapters clamps it through chapterBar every frame,
     * so it stays valid when the chapter count shrinks.
     */
    private static int chapterScroll;
    /**
     * Number of visible cards skipped from the top. It is reset to 0 on every chapter click and
     * kept in the range 0 to count-1 by mouseScrolled.
     */
    private static int cardScroll;

    /**
     * Created with an empty track because the layout does not exist yet; init gives it its real
     * track.
     */
    private final com.chad.tensurainterface.client.ui.widget.Scrollbar chapterBar =
            new com.chad.tensurainterface.client.ui.widget.Scrollbar(Rect.EMPTY);

    /**
     * Tick counter that tick uses to reload the model on every tenth tick.
     */
    private int age;

    // double-click bookkeeping
    private long lastCardClicked = Long.MIN_VALUE;
    /**
     * Motion.now() value of the last card-body click, compared with the next click on the same
     * card id to detect a double-click.
     */
    private long lastCardClickAt;

    /** The survival-mode card sheet flag and its slide-in start time. */
    private boolean sheetOpen;
    /**
     * Motion.now() value when the sheet opened; render eases the slide-in over 140 units from it.
     */
    private long sheetOpenedAt;

    /**
     * Built at the end of init and null until then, which is why the overlay and input code check
     * for null.
     */
    private com.chad.tensurainterface.client.ui.widget.Popover cardPop;
    /**
     * Id of the last right-clicked card. The popover entries read it only when chosen, so it must
     * be set before the popover opens.
     */
    private long cardPopQuest;

    /** Card hit-boxes rebuilt during render. */
    private final List<CardBox> boxes = new ArrayList<>();
    /**
     * Keeps the full card rect and its 10x10 pin-gem rect, which the click and tooltip handlers
     * hit-test.
     */
    private record CardBox(QuestModel.Card card, Rect r, Rect gem) {}

    /** Centre of chapter row {@code i}. */
    public double[] debugChapterCenter(int i) {
        // Uses the unscrolled row rect, so index i is the i-th visible row, not the i-th chapter.
        Rect r = layout.chapter(i);
        return new double[]{r.x() + r.w() / 2.0, r.y() + r.h() / 2.0};
    }
    /**
     * Centre of the pin gem of the i-th card drawn in the last frame; returns null when that frame
     * laid out fewer cards.
     */
    public double[] debugPinGem(int i) {
        if (i >= boxes.size()) return null;
        Rect g = boxes.get(i).gem();
        return new double[]{g.x() + g.w() / 2.0, g.y() + g.h() / 2.0};
    }
    /** A point inside card {@code i} away from the gem. */
    public double[] debugCardCenter(int i) {
        if (i >= boxes.size()) return null;
        Rect r = boxes.get(i).r();
        // Fixed offset of 60 right and 6 down from the card's top-left corner.
        return new double[]{r.x() + 60, r.y() + 6};
    }
    /** One-line text state. */
    public String debugState() {
        // Produces text such as "available=true chapters=2 cards=1 [Title pinned 40%]
        // autoPin=false".
        StringBuilder s = new StringBuilder("available=" + model.available()
                + " chapters=" + model.chapters().size() + " cards=" + model.cards().size());
        for (QuestModel.Card c : model.cards())
            s.append(" [").append(c.title().getString())
                    .append(c.pinned() ? " pinned" : "").append(' ').append(c.percent()).append("%]");
        s.append(" autoPin=").append(model.autoPin());
        return s.toString();
    }

    /**
     * Runs on each rebuild. The model is loaded first, and the scrollbar track is set only once
     * the layout exists.
     */
    @Override
    public void init(MenuContext ctx, Rect body) {
        this.ctx = ctx;
        this.frame = TabFrame.of(body);
        this.layout = new QuestsTabLayout(frame);
        refresh();
        // The track is 5 wide and sits 7 in from the chapter well's right edge; its height spans
        // chRows pitches minus 3.
        chapterBar.setTrack(new Rect(layout.chapterWell.right() - 7, layout.chY0, 5,
                layout.chRows * layout.chPitch - 3));

        ctx.addWidget(new TButton(layout.openBook,
                Component.translatable("tensura_interface.quests.open_book"), this::openBook)
                .primary().icon(Sprites.Icon.BOOK).enabled(this::notCarrying)
                .tooltip(this::guardTooltip));
        // The label is supplied by autoPinLabel on each draw, so the empty component here is only
        // a placeholder.
        ctx.addWidget(new TButton(layout.autoPin, Component.empty(), () -> {
            QuestModel.togglePin(1L);
            ctx.player().playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.3f, 1.2f);
        }).label(this::autoPinLabel).tooltip(() -> List.of(
                Component.translatable("tensura_interface.quests.auto_pin.title"),
                Component.translatable("tensura_interface.quests.auto_pin.desc")
                        .withStyle(ChatFormatting.GRAY))));
        // The world-map button exists only if a map is available when init runs; a later change
        // shows up only after a rebuild.
        if (com.chad.tensurainterface.client.menu.action.MenuActions.mapAvailable())
            ctx.addWidget(new TButton(layout.worldMap,
                    Component.translatable("tensura_interface.quests.world_map"),
                    com.chad.tensurainterface.client.menu.action.MenuActions::openWorldMap)
                    .icon(Sprites.Icon.MAP).enabled(this::notCarrying).tooltip(this::guardTooltip));
        // The Back button exists only in survival while the sheet is open. Closing the sheet
        // requests a rebuild so that init runs again without it.
        if (frame.survival() && sheetOpen)
            ctx.addWidget(new TButton(layout.back,
                    Component.translatable("tensura_interface.abilities.back"), () -> {
                sheetOpen = false;
                ctx.requestRebuild();
            }).icon(Sprites.Icon.BACK));

        // per-card context popover
        List<com.chad.tensurainterface.client.ui.widget.Popover.Entry> entries = new ArrayList<>();
        // Both entries act on cardPopQuest, the card that was right-clicked, not on the selected
        // card.
        entries.add(com.chad.tensurainterface.client.ui.widget.Popover.Entry.of(
                Sprites.Icon.BOOK, Component.translatable("tensura_interface.quests.open_in_book"),
                () -> openQuest(cardPopQuest)));
        entries.add(com.chad.tensurainterface.client.ui.widget.Popover.Entry.of(
                Sprites.Icon.PIN, Component.translatable("tensura_interface.quests.toggle_pin"),
                () -> pin(cardPopQuest)));
        cardPop = new com.chad.tensurainterface.client.ui.widget.Popover(entries, 16, 0);
    }

    /**
     * Clearing sagePosted lets sage post its reward notice once more on this visit.
     */
    @Override public void shown() { sagePosted = false; refresh(); }

    @Override
    public void tick() {
        // reload the model every 10 ticks
        if (++age % 10 != 0) return;
        // With age counting up from 0, reloads happen on ticks 10, 20, 30 and so on after init.
        refresh();
    }

    private void refresh() {
        this.model = QuestModel.load(ctx.player());
    }

    /** True while the cursor is empty — the guard for opening the quest book. */
    private boolean notCarrying() {
        LocalPlayer p = ctx.player();
        // A missing player counts as carrying, so the guarded buttons are disabled.
        return p != null && p.containerMenu.getCarried().isEmpty();
    }

    private List<Component> guardTooltip() {
        // Returns null while the cursor is empty; otherwise returns the single guard line.
        return notCarrying() ? null
                : List.of(Component.translatable("tensura_interface.guard.carried"));
    }

    private Component autoPinLabel() {
        // regular frames show the auto-pin state in the label
        MutableComponent state = Component.translatable("tensura_interface.quests.auto_pin."
                + (!model.autoPin() ? "off" : model.autoPinWholeBook() ? "file" : "chapter"));
        // Only regular frames have room for the state, so other frames show the short label.
        return frame.regular()
                ? Component.translatable("tensura_interface.quests.auto_pin", state)
                : Component.translatable("tensura_interface.quests.auto_pin.short");
    }

    private void openBook() {
        QuestData.openBook();
    }
    private void openQuest(long id) { QuestData.openQuest(id); }

    private void pin(long id) {
        QuestModel.togglePin(id);
        // The click is pitched 1.3, slightly above the auto-pin button's 1.2.
        ctx.player().playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.3f, 1.3f);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Nothing is drawn without a player, which also leaves boxes as they were after the last
        // frame.
        if (ctx.player() == null) return;
        // Chapters are hidden only behind an open survival sheet. Cards always show outside
        // survival, and in survival only on the open sheet.
        if (!frame.survival() || !sheetOpen) renderChapters(g, mouseX, mouseY);
        if (!frame.survival()) renderCards(g, mouseX, mouseY);
        else if (sheetOpen) {
            // t eases from 0 to 1, and the cards are shifted right by (1 - t) of the sheet width.
            // For example, with a sheet 200 wide, t = 0.5 shifts them 100.
            float t = Motion.out(Motion.progress(sheetOpenedAt, 140));
            g.pose().pushPose();
            g.pose().translate(Math.round((1 - t) * layout.sheet.w()), 0, 0);
            renderCards(g, mouseX, mouseY);
            g.pose().popPose();
        }
    }

    private void renderChapters(GuiGraphics g, int mouseX, int mouseY) {
        TabPaint.wellWithHeader(g, layout.chapterWell, layout.band,
                Component.translatable("tensura_interface.quests.chapters"), null);
        List<QuestModel.ChapterRow> chapters = model.chapters();
        // Setting the content before the offset lets the bar clamp the stored scroll; reading it
        // back keeps chapterScroll in range.
        chapterBar.setContent(chapters.size(), layout.chRows);
        chapterBar.setOffset(chapterScroll);
        chapterScroll = chapterBar.offset();

        // An unavailable model and an empty chapter list each show their own message in the first
        // row slot.
        if (!model.available()) {
            Rect c = layout.chapter(0);
            TextStyles.clipped(g, Component.translatable("tensura_interface.quests.unavailable"),
                    c.x() + 4, c.y() + 4, c.w() - 8, Palette.muted(), true);
        } else if (chapters.isEmpty()) {
            Rect c = layout.chapter(0);
            TextStyles.clipped(g, Component.translatable("tensura_interface.quests.no_chapters"),
                    c.x() + 4, c.y() + 4, c.w() - 8, Palette.muted(), true);
        }

        // with nothing selected, the summary chapter's row is highlighted
        QuestModel.ChapterRow summary = selectedChapter == Long.MIN_VALUE ? summaryChapter() : null;
        for (int i = 0; i < layout.chRows && chapterScroll + i < chapters.size(); i++) {
            QuestModel.ChapterRow ch = chapters.get(chapterScroll + i);
            Rect r = layout.chapter(i);
            boolean selected = ch.id() == selectedChapter;
            boolean hov = r.contains(mouseX, mouseY);
            if (selected) ListRow.paint(g, r, ListRow.State.SELECTED, false);
            else if (summary != null && ch.id() == summary.id())
                ListRow.paint(g, r, hov ? ListRow.State.HOVER : ListRow.State.SELECTED, false);
            else if (hov) ListRow.paint(g, r, ListRow.State.HOVER, false);
            // icon, dimmed when locked
            int iconX = r.x() + layout.chIconDx, iconY = r.y() + layout.chIconDy;
            // Locked icons are drawn with a grey, translucent tint, and the colour is reset to
            // white so later draws are not tinted.
            if (ch.locked()) {
                g.setColor(0.45f, 0.45f, 0.45f, 0.4f);
                QuestModel.drawIcon(g, ch.icon(), iconX, iconY, 16);
                g.setColor(1, 1, 1, 1);
            } else QuestModel.drawIcon(g, ch.icon(), iconX, iconY, 16);
            TextStyles.clipped(g, TabPaint.plain(ch.title()),
                    r.x() + layout.chTitleDx, r.y() + layout.chTitleDy, layout.chTitleW,
                    ch.locked() ? -10656890 : -1055025, true);
            // progress bar, EVO fill when done
            TabPaint.strip(g, r.x() + layout.chBarDx, r.y() + layout.chBarDy,
                    layout.chBarW, layout.chBarH, ch.percent() / 100.0,
                    ch.done() ? Ramp.EVO.fill : Ramp.AP.fill, -16447985);
            // right tag: DONE / LOCKED / %
            String tag = ch.done() ? "DONE" : ch.locked() ? "LOCKED" : ch.percent() + "%";
            int tagC = ch.done() ? -9506656 : ch.locked() ? -10656890 : Palette.muted();
            // Compact frames drop the tag on locked rows and show only the lock glyph.
            if (!frame.compact() || !ch.locked())
                TextStyles.miniRight(g, tag, layout.chTagRight, r.y() + layout.chTagDy, tagC);
            if (ch.locked()) Draw.sprite(g, Sprites.Hud.GLYPH_LOCK,
                    r.x() + layout.chLockDx, r.y() + layout.chLockDy);
            // unclaimed-reward dot
            if (ch.unclaimed()) {
                Draw.disc(g, r.x() + layout.chDotDx, r.y() + layout.chDotDy, 1.8f, -1720738);
            }
        }
        // Painted after the rows so the bar sits on top of them.
        chapterBar.paint(g, mouseX, mouseY);
    }

    /** Pinned cards plus the selected chapter's quests; all cards when no chapter is selected. */
    private List<QuestModel.Card> visibleCards() {
        // Matches cards to the selected chapter by title string, not by id. Cards from any chapter
        // sharing that title are included.
        List<QuestModel.Card> out = new ArrayList<>();
        String selTitle = null;
        // If the selected id is no longer among the chapters, selTitle stays null and every card
        // is shown.
        if (selectedChapter != Long.MIN_VALUE)
            for (QuestModel.ChapterRow ch : model.chapters())
                if (ch.id() == selectedChapter) selTitle = ch.title().getString();
        for (QuestModel.Card c : model.cards()) {
            if (selTitle == null || c.pinned()
                    || c.chapter().getString().equals(selTitle)) out.add(c);
        }
        return out;
    }

    /** The selected chapter, else the first open unlocked one, else the first chapter. */
    private QuestModel.ChapterRow summaryChapter() {
        // For example, with chapters [A done, B locked, C open] and nothing selected, C is
        // returned. If every chapter is done or locked, A is returned; with no chapters, null.
        for (QuestModel.ChapterRow ch : model.chapters())
            if (ch.id() == selectedChapter) return ch;
        for (QuestModel.ChapterRow ch : model.chapters())
            if (!ch.done() && !ch.locked()) return ch;
        return model.chapters().isEmpty() ? null : model.chapters().get(0);
    }

    private void renderCards(GuiGraphics g, int mouseX, int mouseY) {
        Rect well = layout.cardWell;
        TabPaint.wellWithHeader(g, well, layout.band,
                frame.survival() ? null
                        : Component.translatable("tensura_interface.quests.pinned_active"), null);
        // In survival the card well has no header, so the summary chapter's title is drawn beside
        // the Back button.
        QuestModel.ChapterRow summary = summaryChapter();
        if (frame.survival() && summary != null)
            TextStyles.clipped(g, TabPaint.plain(summary.title()), layout.back.right() + 6,
                    layout.back.y() + 3, 200, -996242, true);

        // Cleared before layout so that hit-testing sees only the cards placed in this frame.
        boxes.clear();
        List<QuestModel.Card> cards = visibleCards();

        if (cards.isEmpty()) {
            Rect box = new Rect(layout.cardX, layout.cardY0, layout.cardW, 40);
            Panels.sageBox(g, box, null);
            TextStyles.sage(g, SageLine.Prefix.NOTICE.text(),
                    Component.translatable("tensura_interface.quests.empty"),
                    box.x() + 6, box.y() + 6);
            TextStyles.draw(g, Component.translatable("tensura_interface.quests.empty2"),
                    box.x() + 6, box.y() + 18, -1055025, false);
        }

        // seen counts cards from the top. With cardScroll = 2, the first two cards are skipped and
        // the third is drawn at cardY0.
        int y = layout.cardY0, seen = 0;
        // The clip stops at cardsBottom, so a card crossing it is drawn cut off.
        Draw.clip(g, well.x() + 2, layout.cardY0 - 1, well.right() - 2, layout.cardsBottom);
        for (int idx = 0; idx < cards.size(); idx++) {
            QuestModel.Card card = cards.get(idx);
            if (seen++ < cardScroll) continue; // scroll by card
            boolean selected = card.id() == selectedQuest;
            // Only the selected card expands, and only when the layout has a rewards height and
            // the card has a reward icon or text.
            boolean expanders = selected && layout.cardRewardsH > 0
                    && (!card.rewardIcons().isEmpty() || !card.rewardTexts().isEmpty());
            // For example, with cardBaseH 24, cardTaskH 11 and two tasks, a collapsed card is 46
            // tall.
            int h = layout.cardBaseH + layout.cardTaskH * card.tasks().size()
                    + (expanders ? layout.cardRewardsH : 0);
            // Cards starting at or below cardsBottom are neither drawn nor added to boxes, so they
            // cannot be clicked.
            if (y >= layout.cardsBottom) break;
            Rect r = new Rect(layout.cardX, y, layout.cardW, h);
            // The cardsBottom check keeps the clipped-off part of a card from reacting to the
            // mouse.
            boolean hov = r.contains(mouseX, mouseY) && mouseY < layout.cardsBottom;
            // hairline switches on hover or selection
            Draw.fill(g, r.x() - 0.5f, r.y() - 0.5f, r.right() + 0.5f, r.bottom() + 0.5f, -16448500);
            Draw.fill(g, r, selected ? -15459259 : -15854539);
            TabPaint.hairline(g, r.x(), r.y(), r.w(), r.h(),
                    hov || selected ? Sprites.Menu.BOX_HAIRLINE_GOLD300 : Sprites.Menu.BOX_HAIRLINE_GOLD700);
            QuestModel.drawIcon(g, card.icon(), r.x() + layout.cIconDx, r.y() + layout.cIconDy, 16);
            // title clipped before the percent; the chapter follows it when there is room
            int tx = r.x() + layout.cTitleDx;
            // The title may run from tx up to the left edge of the right-aligned percent text,
            // less a 6 gap.
            int titleW = layout.cPctRight - TextStyles.width(Component.literal(card.percent() + "%")) - 6 - tx;
            Component titleText = TabPaint.plain(card.title());
            // Actual drawn width, used to place the chapter suffix right after the title.
            int titleShown = Math.min(titleW, TextStyles.width(titleText));
            TextStyles.clipped(g, titleText, tx, r.y() + layout.cTitleDy,
                    titleW, -996242, true);
            // The chapter suffix is drawn only if more than 12 of spare width remains after the
            // title.
            if (layout.chapterInTitle && titleShown + 12 < titleW)
                TextStyles.clipped(g, Component.literal("·  " + card.chapter().getString()),
                        tx + titleShown + 2, r.y() + layout.cTitleDy, titleW - titleShown - 2,
                        Palette.muted(), false);
            TextStyles.right(g, Component.literal(card.percent() + "%"), layout.cPctRight,
                    r.y() + layout.cTitleDy, -1720738, true);
            // pin gem
            Rect gem = new Rect(r.x() + layout.cGemDx - 5, r.y() + layout.cGemDy - 5, 10, 10);
            Gem.RUBY.drawSeated(g, r.x() + layout.cGemDx - 5, r.y() + layout.cGemDy - 5, 6, card.pinned());
            if (gem.contains(mouseX, mouseY))
                Draw.outline(g, gem.x() + 1, gem.y() + 1, 8, 8, 0.5f, -3649);
            // task rows: checkmark when done, progress strip and count
            for (int t = 0; t < card.tasks().size(); t++) {
                QuestModel.TaskLine task = card.tasks().get(t);
                // Task rows start at cTaskDy and are cardTaskH apart; for example, the third task
                // sits 2 * cardTaskH below the first.
                int ty = r.y() + layout.cTaskDy + layout.cardTaskH * t;
                Component line = task.done()
                        ? Component.literal("✔ ").append(TabPaint.plain(task.title()))
                        : TabPaint.plain(task.title());
                TextStyles.clipped(g, line, tx, ty,
                        r.x() + layout.cBarDx - 6 - tx,
                        task.done() ? -9506656 : -1055025, true);
                // Fill fraction is progress over max; for example, 3 of 4 fills 0.75 of the strip.
                TabPaint.strip(g, r.x() + layout.cBarDx, ty + 2, layout.cBarW, 4,
                        (double) task.progress() / task.max(),
                        task.done() ? Ramp.EVO.fill : Ramp.AP.fill, -16447985);
                TextStyles.right(g, Component.literal(Fmt.shortNum(task.progress())
                                + "/" + Fmt.shortNum(task.max())),
                        layout.cCountRight, ty, Palette.muted(), false);
            }
            // rewards row for the selected card
            if (expanders) {
                // The rewards row sits 2 below where the next task row would start.
                int rw = r.y() + layout.cTaskDy + layout.cardTaskH * card.tasks().size() + 2;
                TextStyles.draw(g, Component.translatable("tensura_interface.quests.rewards"),
                        r.x() + layout.rewardsLabelDx, rw + 3, Palette.muted(), false);
                for (int i = 0; i < card.rewardIcons().size(); i++)
                    QuestModel.drawIcon(g, card.rewardIcons().get(i),
                            r.x() + layout.rewardIconsDx + 18 * i, rw, 16);
                if (!card.rewardTexts().isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (Component t : card.rewardTexts()) {
                        // The separator goes only between entries, so a single reward has none.
                        if (!sb.isEmpty()) sb.append("  ·  ");
                        sb.append(t.getString());
                    }
                    // Text starts after the icons, 18 per icon plus 4; for example, two icons
                    // start it 40 past rewardIconsDx.
                    int sx = r.x() + layout.rewardIconsDx + 18 * card.rewardIcons().size() + 4;
                    TextStyles.clipped(g, Component.literal(sb.toString()), sx, rw + 3,
                            r.right() - 6 - sx, -287454, false);
                }
            }
            // Added after drawing, in draw order, which is also the order the click and tooltip
            // handlers test in.
            boxes.add(new CardBox(card, r, gem));
            y += h + layout.cardGap;
        }
        Draw.unclip(g);

        // footer summary of the current chapter
        if (summary != null && !layout.summary.isEmpty()) {
            Rect s = layout.summary;
            TabPaint.rule(g, s.x(), s.y(), s.w(), TabPaint.RULE, 1f);
            if (layout.summaryBlock) {
                QuestModel.drawIcon(g, summary.icon(), s.x() + 4, s.y() + 5, 16);
                Component st = TabPaint.plain(summary.title());
                int tx = s.x() + 24;
                TextStyles.clipped(g, st, tx, s.y() + 5, 160, -1055025, true);
                // Capped at the 160 clip width so the count text always follows the visible title.
                int shown = Math.min(160, TextStyles.width(st));
                TextStyles.draw(g, Component.translatable("tensura_interface.quests.count",
                        summary.completed(), summary.quests()), tx + shown + 6, s.y() + 5,
                        Palette.muted(), false);
                TabPaint.strip(g, tx, s.y() + 16, 200, 4, summary.percent() / 100.0,
                        summary.done() ? Ramp.EVO.fill : Ramp.AP.fill, -16447985);
                if (summary.toClaim() > 0)
                    TextStyles.right(g, Component.translatable("tensura_interface.quests.to_claim",
                            summary.toClaim()), s.right(), s.y() + 5, -1720738, true);
                // The next-quest line is drawn only when its text is non-empty.
                if (!summary.next().getString().isEmpty())
                    TextStyles.clipped(g, Component.translatable("tensura_interface.quests.next",
                            TabPaint.plain(summary.next())), tx, s.y() + 25, s.w() - 30,
                            Palette.muted(), false);
            } else {
                // Frames without the block style fit title, count and any to-claim note on one
                // line, ellipsized to the footer width less 4.
                TextStyles.draw(g, TextStyles.ellipsize(summary.title().getString()
                        + "  ·  " + summary.completed() + " / " + summary.quests()
                        + (summary.toClaim() > 0 ? "  ·  " + Component.translatable(
                        "tensura_interface.quests.to_claim", summary.toClaim()).getString() : ""),
                        s.w() - 4), s.x() + 2, s.y() + 5, Palette.muted(), false);
            }
        }
    }

    @Override
    public void renderOverlay(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // While the popover is open, the hover tooltip is suppressed so it does not cover the
        // menu.
        if (cardPop != null) cardPop.render(g, mouseX, mouseY);
        if (cardPop == null || !cardPop.isOpen())
            TabPaint.tooltip(tooltipLines(mouseX, mouseY), mouseX, mouseY);
    }

    private List<Component> tooltipLines(int mouseX, int mouseY) {
        // For each card the gem is tested before the body, so the gem shows the pin or unpin hint
        // instead of the card details.
        for (CardBox b : boxes) {
            if (b.gem().contains(mouseX, mouseY))
                return List.of(Component.translatable(b.card().pinned()
                        ? "tensura_interface.quests.unpin" : "tensura_interface.quests.pin"));
            if (b.r().contains(mouseX, mouseY) && mouseY < layout.cardsBottom) {
                List<Component> out = new ArrayList<>();
                out.add(TabPaint.plain(b.card().title()));
                out.add(TabPaint.plain(b.card().chapter()).copy().withStyle(ChatFormatting.GRAY));
                out.add(Component.translatable("tensura_interface.quests.card_help")
                        .withStyle(ChatFormatting.DARK_GRAY));
                return out;
            }
        }
        // Chapter tooltips are checked only when chapter rows are visible, using the same row
        // range as renderChapters.
        if (!frame.survival() || !sheetOpen)
            for (int i = 0; i < layout.chRows && chapterScroll + i < model.chapters().size(); i++)
                if (layout.chapter(i).contains(mouseX, mouseY)) {
                    QuestModel.ChapterRow ch = model.chapters().get(chapterScroll + i);
                    List<Component> out = new ArrayList<>();
                    out.add(TabPaint.plain(ch.title()));
                    out.add(Component.translatable("tensura_interface.quests.count",
                            ch.completed(), ch.quests()).withStyle(ChatFormatting.GRAY));
                    if (ch.toClaim() > 0)
                        out.add(Component.translatable("tensura_interface.quests.to_claim",
                                ch.toClaim()).withColor(15056478));
                    if (ch.locked())
                        out.add(Component.translatable("tensura_interface.quests.locked")
                                .withStyle(ChatFormatting.DARK_GRAY));
                    return out;
                }
        return null;
    }

    /**
     * An open popover takes all input; mouseScrolled also swallows scrolling while it is open.
     */
    @Override public boolean capturesInput() {
        return cardPop != null && cardPop.isOpen();
    }

    @Override public List<Rect> extraAreas() {
        // Reports the popover bounds while it is open, and an empty list otherwise.
        return cardPop != null && cardPop.isOpen() ? List.of(cardPop.bounds()) : List.of();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Order is popover, scrollbar, chapter rows, then cards, so an open popover blocks
        // everything behind it.
        if (cardPop != null && cardPop.isOpen()) return cardPop.mouseClicked(mouseX, mouseY, button);
        if (chapterBar.mouseClicked(mouseX, mouseY, button)) {
            chapterScroll = chapterBar.offset();
            return true;
        }
        // chapter rows are hidden behind the survival sheet; outside survival a second click
        // on the selected row deselects it
        if (!frame.survival() || !sheetOpen) {
            for (int i = 0; i < layout.chRows && chapterScroll + i < model.chapters().size(); i++) {
                if (layout.chapter(i).contains(mouseX, mouseY) && button == 0) {
                    QuestModel.ChapterRow ch = model.chapters().get(chapterScroll + i);
                    // Outside survival, clicking the selected row clears the selection. In
                    // survival it always selects and opens the sheet.
                    selectedChapter = selectedChapter == ch.id() && !frame.survival()
                            ? Long.MIN_VALUE : ch.id();
                    // The card list changes with the chapter, so the card scroll starts over at
                    // the top.
                    cardScroll = 0;
                    if (frame.survival()) {
                        sheetOpen = true;
                        sheetOpenedAt = Motion.now();
                        ctx.requestRebuild();
                    }
                    ctx.player().playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, 1.1f);
                    return true;
                }
            }
        }
        // cards — left-click on the gem pins, right-click opens the popover, the body selects
        // and a double-click opens the quest while the cursor is empty
        for (CardBox b : boxes) {
            // Only left-clicks pin. A right-click on the gem falls through to the body test and
            // opens the popover.
            if (b.gem().contains(mouseX, mouseY) && button == 0) {
                pin(b.card().id());
                return true;
            }
            if (b.r().contains(mouseX, mouseY) && mouseY < layout.cardsBottom) {
                if (button == 1) {
                    cardPopQuest = b.card().id();
                    // The popover is given the GUI-scaled screen size along with the cursor
                    // position.
                    cardPop.open((int) mouseX, (int) mouseY,
                            ctx.minecraft().getWindow().getGuiScaledWidth(),
                            ctx.minecraft().getWindow().getGuiScaledHeight());
                    return true;
                }
                long now = Motion.now();
                // A second click on the same card id less than 300 Motion.now() units after the
                // first counts as a double-click; for example, clicks at 1000 and 1250 qualify.
                boolean dbl = b.card().id() == lastCardClicked
                        && now - lastCardClickAt < 300;
                lastCardClicked = b.card().id();
                lastCardClickAt = now;
                selectedQuest = b.card().id();
                // The card is selected either way, and it is opened only on a double-click with an
                // empty cursor.
                if (dbl && notCarrying()) openQuest(b.card().id());
                return true;
            }
        }
        // Clicks anywhere else inside either well are still consumed, so they do not reach
        // anything behind the tab.
        return layout.chapterWell.contains(mouseX, mouseY)
                || layout.cardWell.contains(mouseX, mouseY);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        // Only the chapter scrollbar drags; the card list has no drag scrolling.
        if (chapterBar.mouseDragged(mouseX, mouseY)) {
            chapterScroll = chapterBar.offset();
            return true;
        }
        return false;
    }

    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release is always reported as handled, whatever the button or position.
        chapterBar.mouseReleased();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double dx, double dy) {
        if (capturesInput()) return true;
        // The chapter well scrolls only while its rows are visible.
        if (layout.chapterWell.contains(mouseX, mouseY) && (!frame.survival() || !sheetOpen)) {
            chapterBar.scroll(dy, 1);
            chapterScroll = chapterBar.offset();
            return true;
        }
        if (layout.cardWell.contains(mouseX, mouseY)) {
            // Moves one card per notch against the sign of dy and clamps to 0..count-1. For
            // example, with 5 visible cards, scrolling down from 4 stays at 4.
            cardScroll = Math.max(0, Math.min(Math.max(0, visibleCards().size() - 1),
                    cardScroll - (int) Math.signum(dy)));
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (cardPop != null && cardPop.isOpen()) return cardPop.keyPressed(keyCode);
        // Escape closes the survival sheet, and the rebuild removes its Back button.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && frame.survival() && sheetOpen) {
            sheetOpen = false;
            ctx.requestRebuild();
            return true;
        }
        return false;
    }

    // ---- sage ----

    private boolean sagePosted;

    @Override
    public void sage(SageLine sage) {
        // The idle line has an empty-book variant used when the model is available but has no
        // chapters.
        sage.setIdle(Component.translatable(model.available() && model.chapters().isEmpty()
                ? "tensura_interface.sage.idle.quests_empty" : "tensura_interface.sage.idle.quests"));
        // Posts at most once per shown(), and nothing while the model is unavailable. The context
        // is cleared on every path.
        if (sagePosted || !model.available()) { sage.clearContext(); return; }
        sagePosted = true;
        if (model.unclaimedTotal() > 0) {
            sage.post(new SageLine.Message("rewards", SageLine.Priority.REWARDS,
                    SageLine.Prefix.NOTICE, Component.translatable(
                    "tensura_interface.sage.rewards", model.unclaimedTotal())));
        }
        sage.clearContext();
    }

    /** True if the loaded quest model has any unclaimed reward. */
    public static boolean unclaimedRewards(LocalPlayer player) {
        // Loads a fresh model for the given player rather than reading any view's cached model.
        return QuestModel.load(player).unclaimedTotal() > 0;
    }

    @SuppressWarnings("unused")
    private static Object unused() { return SpriteFamilies.class; }
}
