package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Screen-space geometry of the Prestige tab for each size mode: the section rail with its three
 * buttons, the content well (a sheet over the rail on survival) holding the quest cards, the
 * overview requirements and info column, or the skill-lock list and detail.
 *
 * <p>{@code sec*Dx}/{@code sec*Dy} are offsets inside a section row; the {@code *Right} anchors
 * and the {@code req*}/{@code info*} values are screen coordinates. EMPTY marks what the mode
 * doesn't show.
 */
public final class PrestigeTabLayout {
    public final TabFrame f;

    public final Rect sectionWell, contentWell;
    /** The section summary under the content; EMPTY on survival. */
    public final Rect summary;
    public final boolean summaryBlock;
    /** The survival content sheet and its BACK button; EMPTY elsewhere. */
    public final Rect sheet, back;
    /** The rail buttons: quest book / lock, skill locks / unlock, map / back. */
    public final Rect button1, button2, button3;
    public final int band;

    // --- section rail ---------------------------------------------------------
    public final int secRows;
    private final int secX, secY0, secW, secH, secPitch;
    public final int secIconDx, secIconDy, secTitleDx, secTitleDy, secTitleW;
    public final int secBarDx, secBarDy, secBarW, secBarH, secTagRight, secTagDy;

    // --- quest cards ----------------------------------------------------------
    public final int cardX, cardY0, cardW, cardsBottom;

    // --- overview: requirement rows and the info column ------------------------
    public final int reqIconCx, reqLabelX, reqValueRight, reqY0, reqPitch, reqTextDy, reqBarDy, reqBarH;
    public final float reqIconDy;
    public final int infoY0, infoPitch;

    // --- skill locks ----------------------------------------------------------
    public final Rect lockSearch, lockList, lockDetail;
    public final int lockRows;
    /** Lock sockets in the detail pane. */
    public final int slotSize;
    private final int lockRowX, lockRowY0, lockRowW;

    public PrestigeTabLayout(final TabFrame f) {
        this.f = f;
        final int h = f.tall();
        secRows = 7;
        switch (f.mode()) {
            case REGULAR:
            case TALL: {
                sectionWell = f.r(10, 34, 180, 250 + h);
                button1 = f.r(10, 288 + h, 88, 18);
                button2 = f.r(102, 288 + h, 88, 18);
                button3 = f.r(10, 310 + h, 180, 18);
                contentWell = f.r(196, 34, 314, 296 + h);
                summary = f.r(202, 286 + h, 302, 38);
                summaryBlock = true;
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                band = 14;

                secX = f.x(14);
                secY0 = f.y(52);
                secW = 166;
                secH = 26;
                secPitch = 28;
                secIconDx = 4;
                secIconDy = 5;
                secTitleDx = 24;
                secTitleDy = 4;
                secTitleW = 100;
                secBarDx = 24;
                secBarDy = 16;
                secBarW = 110;
                secBarH = 3;
                secTagRight = f.x(178);
                secTagDy = 5;

                cardX = f.x(202);
                cardY0 = f.y(52);
                cardW = 300;
                cardsBottom = f.y(282 + h);

                reqIconCx = f.x(210);
                reqLabelX = f.x(220);
                reqValueRight = f.x(500);
                reqY0 = f.y(56);
                reqPitch = 24;
                reqIconDy = 7.0F;
                reqTextDy = 2;
                reqBarDy = 14;
                reqBarH = 3;
                infoY0 = f.y(206 + h);
                infoPitch = 12;

                lockSearch = f.r(202, 52, 140, 14);
                lockList = f.r(202, 70, 150, 212 + h);
                lockRows = (208 + h) / 16;
                lockRowX = f.x(204);
                lockRowY0 = f.y(72);
                lockRowW = 138;
                lockDetail = f.r(358, 52, 146, 230 + h);
                slotSize = 18;
                break;
            }
            case COMPACT: {
                sectionWell = f.r(34, 24, 150, 186);
                button1 = f.r(34, 214, 73, 18);
                button2 = f.r(111, 214, 73, 18);
                button3 = f.r(34, 236, 150, 18);
                contentWell = f.r(188, 24, 282, 230);
                summary = f.r(194, 236, 270, 16);
                summaryBlock = false;
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                band = 11;

                secX = f.x(37);
                secY0 = f.y(38);
                secW = 138;
                secH = 22;
                secPitch = 24;
                secIconDx = 3;
                secIconDy = 3;
                secTitleDx = 21;
                secTitleDy = 2;
                secTitleW = 90;
                secBarDx = 21;
                secBarDy = 14;
                secBarW = 92;
                secBarH = 2;
                secTagRight = f.x(173);
                secTagDy = 3;

                cardX = f.x(192);
                cardY0 = f.y(38);
                cardW = 270;
                cardsBottom = f.y(232);

                reqIconCx = f.x(200);
                reqLabelX = f.x(210);
                reqValueRight = f.x(460);
                reqY0 = f.y(40);
                reqPitch = 20;
                reqIconDy = 6.0F;
                reqTextDy = 1;
                reqBarDy = 12;
                reqBarH = 2;
                infoY0 = f.y(172);
                infoPitch = 11;

                lockSearch = f.r(192, 38, 130, 14);
                lockList = f.r(192, 56, 140, 176);
                lockRows = 10;
                lockRowX = f.x(194);
                lockRowY0 = f.y(58);
                lockRowW = 128;
                lockDetail = f.r(338, 38, 128, 194);
                slotSize = 16;
                break;
            }
            default: {
                // The content is a sheet laid over the section rail.
                sectionWell = f.r(24, 20, 290, 180);
                sheet = sectionWell;
                contentWell = sheet;
                back = f.r(28, 23, 50, 14);
                button1 = f.r(24, 202, 96, 18);
                button2 = f.r(122, 202, 94, 18);
                button3 = f.r(218, 202, 96, 18);
                summary = Rect.EMPTY;
                summaryBlock = false;
                band = 10;

                secX = f.x(27);
                secY0 = f.y(34);
                secW = 276;
                secH = 20;
                secPitch = 22;
                secIconDx = 2;
                secIconDy = 2;
                secTitleDx = 21;
                secTitleDy = 2;
                secTitleW = 160;
                secBarDx = 21;
                secBarDy = 13;
                secBarW = 200;
                secBarH = 2;
                secTagRight = f.x(300);
                secTagDy = 3;

                cardX = f.x(28);
                cardY0 = f.y(40);
                cardW = 282;
                cardsBottom = f.y(198);

                reqIconCx = f.x(36);
                reqLabelX = f.x(46);
                reqValueRight = f.x(306);
                reqY0 = f.y(42);
                reqPitch = 18;
                reqIconDy = 5.0F;
                reqTextDy = 1;
                reqBarDy = 11;
                reqBarH = 2;
                infoY0 = f.y(150);
                infoPitch = 11;

                lockSearch = f.r(190, 23, 120, 14);
                lockList = f.r(28, 40, 150, 158);
                lockRows = 9;
                lockRowX = f.x(30);
                lockRowY0 = f.y(42);
                lockRowW = 138;
                lockDetail = f.r(184, 40, 126, 158);
                slotSize = 16;
                break;
            }
        }
    }

    /** Section row {@code i} of the rail. */
    public Rect section(final int i) {
        return new Rect(secX, secY0 + i * secPitch, secW, secH);
    }

    /** Visible lock-list row {@code i}. */
    public Rect lockRow(final int i) {
        return new Rect(lockRowX, lockRowY0 + i * 16, lockRowW, 15);
    }

    /** The lock list's scrollbar track, 7 px in from its right edge. */
    public Rect lockTrack() {
        return new Rect(lockList.right() - 7, lockRowY0, 5, lockRows * 16 - 1);
    }
}
