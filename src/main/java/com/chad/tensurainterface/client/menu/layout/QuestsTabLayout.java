/*
 * Builds the screen-space geometry the Quests tab draws with, for the size mode read from a
 * TabFrame, in one constructor that fixes every final field per mode. REGULAR and TALL share one
 * branch, where the TALL surplus height h stretches the chapter well, moves the buttons down and
 * lengthens the card well and summary. COMPACT uses fixed values, and any other mode lays the
 * cards as a sheet over the chapter list. Design coordinates go through f.r, f.x and f.y to gain
 * the panel origin, while widths, heights and offsets stay as written. chapter(i) then derives
 * each visible chapter row from the stored origin and pitch.
 */
package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Screen-space geometry of the Quests tab for each size mode: the chapter list with its buttons
 * and the pinned / active card well (a sheet over the chapters on survival) with its summary.
 *
 * <p>Fields named {@code *Dx}/{@code *Dy} are offsets inside a chapter row or a card; the
 * {@code *Right} anchors are screen x. {@link Rect#EMPTY} marks what the mode doesn't show.
 */
public final class QuestsTabLayout {
    /**
     * The three buttons sit in a stacked pair of rows under the chapter list on REGULAR and
     * COMPACT, and in a single row of three under the sheet on survival.
     */
    public final Rect chapterWell, cardWell, openBook, autoPin, worldMap;
    /** The survival card sheet and its BACK button; EMPTY elsewhere. */
    public final Rect sheet, back;
    /** The chapter summary under the cards; EMPTY on survival. */
    public final Rect summary;
    /** Whether the summary is a block with icon, meter and next quest, or a single line. */
    public final boolean summaryBlock;
    public final int band;

    // --- chapter rows ---------------------------------------------------------
    public final int chY0, chRows, chPitch;
    /**
     * Read only by chapter(i), which combines them with chY0 and chPitch.
     */
    private final int chX, chW, chH;
    /**
     * Offsets from a chapter row's top-left corner, as returned by chapter(i).
     */
    public final int chIconDx, chIconDy, chTitleDx, chTitleDy, chTitleW;
    public final int chBarDx, chBarDy, chBarW, chBarH;
    /**
     * chTagRight is already a screen x, while the lock and dot positions are offsets inside the
     * row.
     */
    public final int chTagRight, chTagDy, chLockDx, chLockDy, chDotDx, chDotDy;

    // --- cards ----------------------------------------------------------------
    public final int cardX, cardY0, cardW, cardsBottom;
    /** A card is base + one task line per task, plus the rewards row while expanded (0 = none). */
    public final int cardBaseH, cardTaskH, cardRewardsH, cardGap;
    /**
     * cPctRight and cCountRight pass through f.x and are screen x; the other c* values here are
     * offsets inside a card.
     */
    public final int cIconDx, cIconDy, cTitleDx, cTitleDy, cPctRight, cGemDx, cGemDy;
    public final int cTaskDy, cBarDx, cBarW, cCountRight, rewardsLabelDx, rewardIconsDx;
    /** Whether the card title line also names the chapter. */
    public final boolean chapterInTitle;

    /**
     * Each branch must assign every final field, so a new field needs a value in all three
     * branches or the class will not compile.
     */
    public QuestsTabLayout(final TabFrame f) {
        // Surplus height of the TALL variant; 0 in every other mode, so the shared branch serves
        // REGULAR unchanged.
        final int h = f.tall();
        switch (f.mode()) {
            case REGULAR:
            case TALL: {
                chapterWell = f.r(10, 34, 180, 250 + h);
                openBook = f.r(10, 288 + h, 180, 18);
                autoPin = f.r(10, 310 + h, 88, 18);
                worldMap = f.r(102, 310 + h, 88, 18);
                cardWell = f.r(196, 34, 314, 296 + h);
                summary = f.r(202, 286 + h, 302, 38);
                summaryBlock = true;
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                band = 14;

                chY0 = f.y(52);
                chPitch = 26;
                // As many whole rows as fit in 228 + h at a 26 px pitch: with h = 0 that is 228 /
                // 26 = 8, and with h = 60 it is 288 / 26 = 11.
                chRows = (228 + h) / 26;
                chX = f.x(14);
                chW = 166;
                chH = 24;
                chIconDx = 3;
                chIconDy = 4;
                chTitleDx = 23;
                chTitleDy = 3;
                chTitleW = 110;
                chBarDx = 23;
                chBarDy = 15;
                chBarW = 110;
                chBarH = 3;
                chTagRight = f.x(178);
                chTagDy = 4;
                chLockDx = 150;
                chLockDy = 12;
                chDotDx = 160;
                chDotDy = 18;

                cardX = f.x(202);
                cardY0 = f.y(52);
                cardW = 300;
                cardsBottom = f.y(282 + h);
                // Worked height: an expanded card with three tasks is 26 + 3 * 10 + 22 = 78 px;
                // collapsed it is 56.
                cardBaseH = 26;
                cardTaskH = 10;
                cardRewardsH = 22;
                cardGap = 4;
                cIconDx = 4;
                cIconDy = 4;
                cTitleDx = 24;
                cTitleDy = 4;
                cPctRight = f.x(482);
                cGemDx = 290;
                cGemDy = 9;
                cTaskDy = 16;
                cBarDx = 200;
                cBarW = 80;
                cCountRight = f.x(494);
                rewardsLabelDx = 24;
                rewardIconsDx = 70;
                chapterInTitle = true;
                break;
            }
            case COMPACT: {
                chapterWell = f.r(34, 24, 150, 186);
                openBook = f.r(34, 214, 150, 18);
                autoPin = f.r(34, 236, 73, 18);
                worldMap = f.r(111, 236, 73, 18);
                cardWell = f.r(188, 24, 282, 230);
                summary = f.r(194, 236, 270, 16);
                summaryBlock = false;
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                band = 11;

                chY0 = f.y(38);
                chPitch = 21;
                // Seven rows at 21 px from design y 38 end at 185, inside the well that ends at
                // 210.
                chRows = 7;
                chX = f.x(37);
                chW = 138;
                chH = 19;
                chIconDx = 2;
                chIconDy = 2;
                chTitleDx = 21;
                chTitleDy = 2;
                chTitleW = 92;
                chBarDx = 21;
                chBarDy = 13;
                chBarW = 92;
                chBarH = 2;
                chTagRight = f.x(173);
                chTagDy = 3;
                chLockDx = 126;
                chLockDy = 10;
                chDotDx = 132;
                chDotDy = 15;

                cardX = f.x(192);
                cardY0 = f.y(38);
                cardW = 270;
                cardsBottom = f.y(232);
                // The rewards row height is 0 here, so an expanded card grows only by its task
                // lines, e.g. 24 + 2 * 10 = 44 for two tasks.
                cardBaseH = 24;
                cardTaskH = 10;
                cardRewardsH = 0;
                cardGap = 3;
                cIconDx = 3;
                cIconDy = 3;
                cTitleDx = 22;
                cTitleDy = 4;
                cPctRight = f.x(444);
                cGemDx = 258;
                cGemDy = 8;
                cTaskDy = 15;
                cBarDx = 180;
                cBarW = 70;
                cCountRight = f.x(458);
                rewardsLabelDx = 22;
                rewardIconsDx = 64;
                chapterInTitle = false;
                break;
            }
            default: {
                // The cards are a sheet laid over the chapter list.
                chapterWell = f.r(24, 20, 290, 180);
                // sheet and cardWell are the chapter well's own rect, so the cards cover the
                // chapter list exactly and BACK sits 4 px in from its top-left corner.
                sheet = chapterWell;
                cardWell = sheet;
                back = f.r(28, 23, 50, 14);
                openBook = f.r(24, 202, 96, 18);
                autoPin = f.r(122, 202, 94, 18);
                worldMap = f.r(218, 202, 96, 18);
                summary = Rect.EMPTY;
                summaryBlock = false;
                band = 10;

                chY0 = f.y(34);
                chPitch = 20;
                // Eight rows at 20 px from design y 34 end at 194, inside the sheet that ends at
                // 200.
                chRows = 8;
                chX = f.x(27);
                chW = 276;
                chH = 18;
                chIconDx = 2;
                chIconDy = 1;
                chTitleDx = 21;
                chTitleDy = 1;
                chTitleW = 180;
                chBarDx = 21;
                chBarDy = 12;
                chBarW = 200;
                chBarH = 2;
                chTagRight = f.x(300);
                chTagDy = 2;
                chLockDx = 262;
                chLockDy = 5;
                chDotDx = 270;
                chDotDy = 9;

                cardX = f.x(28);
                cardY0 = f.y(40);
                cardW = 282;
                cardsBottom = f.y(198);
                cardBaseH = 24;
                cardTaskH = 10;
                cardRewardsH = 0;
                cardGap = 3;
                cIconDx = 3;
                cIconDy = 3;
                cTitleDx = 22;
                cTitleDy = 4;
                // The percent anchor sits left of the gem offset: cardX is design 28, so a gem
                // offset of 270 lands at design 298, past cPctRight at 290.
                cPctRight = f.x(290);
                cGemDx = 270;
                cGemDy = 8;
                cTaskDy = 15;
                cBarDx = 190;
                cBarW = 70;
                cCountRight = f.x(306);
                rewardsLabelDx = 22;
                rewardIconsDx = 64;
                chapterInTitle = false;
                break;
            }
        }
    }

    /** Visible chapter row {@code i}. */
    public Rect chapter(final int i) {
        // Rows stack by pitch from chY0: on REGULAR, row 2 starts at f.y(52) + 2 * 26 = f.y(104),
        // and each row is 2 px shorter than the pitch, leaving a gap between rows.
        return new Rect(chX, chY0 + i * chPitch, chW, chH);
    }
}
