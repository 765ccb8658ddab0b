package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Screen-space geometry of the Evolution tab for each size mode: the current-form well (a strip
 * on survival), the path circuit, the requirements well (a sheet on survival) and the buttons.
 *
 * <p>{@link Integer#MIN_VALUE}, {@link Float#NaN} and {@link Rect#EMPTY} mark elements the mode
 * doesn't show.
 */
public final class EvolutionTabLayout {
    private static final int NONE = Integer.MIN_VALUE;

    // --- wells and buttons ------------------------------------------------
    public final Rect formWell, circuitWell, reqWell, sageBox;
    /** The survival requirements sheet and its BACK button; EMPTY elsewhere. */
    public final Rect sheet, back;
    public final Rect track, evolve;
    /** The TREE button; EMPTY on survival. */
    public final Rect treeButton;
    public final int band;

    // --- circuit: rows on a vertical bus ----------------------------------
    public final int rows, rowPitch, rowY0;
    /** Offsets from a row's top: hex node centre, name, bar, chip and summary lines. */
    public final int nodeDy, nameDy, barDy, chipDy, summaryDy;
    public final int nameX, nameW, pctRight, barX, barW, barH, summaryW;
    /** Width of the empty-list message. */
    public final int boxW;
    public final float busX;
    public final int busTop, busBottom;
    /** The trunk from the form well into the bus; {@code trunkX0} is NaN when not drawn. */
    public final float trunkX0, trunkY;
    /** Full-size hex nodes (REGULAR/TALL); others are drawn at 9/11. */
    public final boolean nodeFull;
    /** Whether rows carry a summary line. */
    public final boolean summaries;

    // --- current form -----------------------------------------------------
    public final float sealCx, sealCy, sealScale;
    public final int formCx, pctCy, towardY, raceY, alignY, descY, descLines, descPitch, descW;
    public final float ruleY;
    public final int awakenHeaderY;
    public final int dlIconX, dlIconY, dlNameX, dlNameY, dlSubY;
    public final int thIconX, thIconY, thNameX, thNameY, thSubY;
    private final Rect dlRow, thRow;

    // --- requirements -------------------------------------------------------
    public final int reqRows, reqPitch, reqY0, reqX, reqTextW, reqBarW, reqBarDy, reqSubDy, reqPctRight;
    /** The status ring centre x and its offset from a row's top. */
    public final float statusCx, statusDy;
    /** Whether the percentage sits on the sub line rather than the title line. */
    public final boolean reqPctOnSub;
    public final float captionCx;
    /** {@code captionPitch} 0 leaves out the second caption line. */
    public final int captionY, captionPitch;

    public EvolutionTabLayout(final TabFrame f) {
        final int h = f.tall();
        switch (f.mode()) {
            case REGULAR:
            case TALL: {
                formWell = f.r(10, 34, 178, 296 + h);
                circuitWell = f.r(194, 34, 164, 272 + h);
                reqWell = f.r(364, 34, 146, 200 + h);
                sageBox = f.r(364, 240 + h, 146, 90);
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                treeButton = f.r(194, 310 + h, 52, 18);
                track = f.r(250, 310 + h, 52, 18);
                evolve = f.r(306, 310 + h, 52, 18);
                band = 14;

                rowY0 = f.y(54);
                rowPitch = 36;
                rows = (248 + h) / 36;
                nodeDy = 13;
                nameDy = 2;
                barDy = 12;
                chipDy = 18;
                summaryDy = 26;
                nameX = f.x(222);
                nameW = 90;
                pctRight = f.x(348);
                barX = f.x(222);
                barW = 126;
                barH = 2;
                summaryW = 124;
                boxW = 126;
                busX = f.x(206.0F);
                busTop = f.y(48);
                busBottom = f.y(300 + h);
                // The trunk leaves the form well's right edge level with the seal.
                trunkX0 = f.x(188.0F);
                trunkY = f.y(106.0F);
                nodeFull = true;
                summaries = true;

                sealCx = f.x(99.0F);
                sealCy = f.y(98.0F);
                sealScale = 0.75F;
                formCx = f.x(99);
                pctCy = f.y(136);
                towardY = f.y(148);
                raceY = f.y(160);
                alignY = f.y(171);
                descY = f.y(184);
                // Tall adds a description line per 30 px.
                descLines = 4 + h / 30;
                descPitch = 10;
                descW = 164;
                ruleY = f.y(228.0F + h);
                awakenHeaderY = f.y(234 + h);
                dlIconX = f.x(18);
                dlIconY = f.y(250 + h);
                dlNameX = f.x(42);
                dlNameY = f.y(250 + h);
                dlSubY = f.y(260 + h);
                thIconX = f.x(18);
                thIconY = f.y(282 + h);
                thNameX = f.x(42);
                thNameY = f.y(282 + h);
                thSubY = f.y(292 + h);
                dlRow = f.r(16, 246 + h, 168, 28);
                thRow = f.r(16, 278 + h, 168, 28);

                reqY0 = f.y(52);
                reqPitch = 26;
                reqRows = (156 + h) / 26;
                reqX = f.x(382);
                reqTextW = 96;
                reqBarW = 112;
                reqBarDy = 20;
                reqSubDy = 11;
                reqPctRight = f.x(500);
                statusCx = f.x(372.0F);
                statusDy = 8.0F;
                reqPctOnSub = false;
                captionCx = f.x(437.0F);
                captionY = f.y(212 + h);
                captionPitch = 10;
                break;
            }
            case COMPACT: {
                formWell = f.r(34, 24, 140, 230);
                circuitWell = f.r(178, 24, 150, 208);
                reqWell = f.r(332, 24, 138, 156);
                sageBox = f.r(332, 184, 138, 70);
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                treeButton = f.r(178, 236, 48, 18);
                track = f.r(229, 236, 48, 18);
                evolve = f.r(280, 236, 48, 18);
                band = 11;

                rowY0 = f.y(40);
                rowPitch = 30;
                rows = 6;
                nodeDy = 10;
                nameDy = 1;
                barDy = 11;
                chipDy = 16;
                summaryDy = 0;
                nameX = f.x(204);
                nameW = 84;
                pctRight = f.x(318);
                barX = f.x(204);
                barW = 114;
                barH = 2;
                summaryW = 0;
                boxW = 114;
                busX = f.x(190.0F);
                busTop = f.y(36);
                busBottom = f.y(226);
                trunkX0 = Float.NaN;
                trunkY = Float.NaN;
                nodeFull = false;
                summaries = false;

                sealCx = f.x(104.0F);
                sealCy = f.y(70.0F);
                sealScale = 0.5F;
                formCx = f.x(104);
                pctCy = f.y(98);
                towardY = f.y(110);
                raceY = f.y(121);
                alignY = NONE;
                descY = f.y(133);
                descLines = 3;
                descPitch = 10;
                descW = 128;
                ruleY = f.y(166.0F);
                awakenHeaderY = NONE;
                dlIconX = f.x(40);
                dlIconY = f.y(176);
                dlNameX = f.x(62);
                dlNameY = f.y(176);
                dlSubY = f.y(186);
                thIconX = f.x(40);
                thIconY = f.y(206);
                thNameX = f.x(62);
                thNameY = f.y(206);
                thSubY = f.y(216);
                dlRow = f.r(38, 172, 132, 28);
                thRow = f.r(38, 202, 132, 28);

                reqY0 = f.y(38);
                reqPitch = 22;
                reqRows = 5;
                reqX = f.x(348);
                reqTextW = 80;
                reqBarW = 106;
                reqBarDy = 17;
                reqSubDy = 9;
                reqPctRight = f.x(462);
                statusCx = f.x(340.0F);
                statusDy = 7.0F;
                reqPctOnSub = true;
                captionCx = f.x(401.0F);
                captionY = f.y(164);
                captionPitch = 0;
                break;
            }
            default: {
                // The form is a strip over the circuit; the requirements are a sheet laid over it.
                formWell = f.r(24, 20, 290, 30);
                circuitWell = f.r(24, 54, 290, 166);
                sheet = f.r(24, 54, 290, 166);
                reqWell = sheet;
                back = f.r(28, 57, 50, 14);
                sageBox = Rect.EMPTY;
                treeButton = Rect.EMPTY;
                track = f.r(158, 200, 76, 18);
                evolve = f.r(236, 200, 76, 18);
                band = 10;

                rowY0 = f.y(68);
                rowPitch = 24;
                rows = 6;
                nodeDy = 8;
                nameDy = 1;
                barDy = 11;
                chipDy = 15;
                summaryDy = 0;
                nameX = f.x(50);
                nameW = 150;
                pctRight = f.x(300);
                barX = f.x(50);
                barW = 250;
                barH = 2;
                summaryW = 0;
                boxW = 240;
                busX = f.x(36.0F);
                busTop = f.y(64);
                busBottom = f.y(214);
                trunkX0 = Float.NaN;
                trunkY = Float.NaN;
                nodeFull = false;
                summaries = false;

                sealCx = f.x(40.0F);
                sealCy = f.y(35.0F);
                sealScale = 0.3F;
                formCx = f.x(169);
                pctCy = f.y(24);
                towardY = f.y(36);
                raceY = f.y(24);
                alignY = NONE;
                descY = NONE;
                descLines = 0;
                descPitch = 0;
                descW = 0;
                ruleY = Float.NaN;
                awakenHeaderY = NONE;
                dlIconX = NONE;
                dlIconY = 0;
                dlNameX = 0;
                dlNameY = 0;
                dlSubY = NONE;
                thIconX = NONE;
                thIconY = 0;
                thNameX = 0;
                thNameY = 0;
                thSubY = NONE;
                dlRow = Rect.EMPTY;
                thRow = Rect.EMPTY;

                reqY0 = f.y(76);
                reqPitch = 22;
                reqRows = 5;
                reqX = f.x(46);
                reqTextW = 180;
                reqBarW = 250;
                reqBarDy = 17;
                reqSubDy = 9;
                reqPctRight = f.x(300);
                statusCx = f.x(36.0F);
                statusDy = 7.0F;
                reqPctOnSub = false;
                captionCx = f.x(169.0F);
                captionY = f.y(188);
                captionPitch = 0;
                break;
            }
        }
    }

    /** The demon lord awakening row; EMPTY when the awakening section is collapsed. */
    public Rect dlRow() {
        return dlRow;
    }

    /** The true hero awakening row; EMPTY when collapsed. */
    public Rect thRow() {
        return thRow;
    }

    /** Top of visible circuit row {@code i}. */
    public int rowTop(final int i) {
        return rowY0 + i * rowPitch;
    }

    /** The highlight box of circuit row {@code i}. */
    public Rect rowBox(final int i) {
        return new Rect(circuitWell.x() + 4, rowTop(i) - 2, circuitWell.w() - 12, rowPitch - 2);
    }

    /** The click zone of circuit row {@code i}, the same as its box. */
    public Rect rowHit(final int i) {
        return rowBox(i);
    }

    /** Top of visible requirement row {@code i}. */
    public int reqTop(final int i) {
        return reqY0 + i * reqPitch;
    }
}
