package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Screen-space geometry of the Abilities tab, computed from a
 * {@link TabFrame} for each of its size modes so the widgets, the
 * painters and the click handling share one set of coordinates.
 *
 * <p>Coordinates set to {@link Integer#MIN_VALUE} and rects set to
 * {@link Rect#EMPTY} mark elements that the current mode doesn't show.
 */
public final class AbilitiesLayout {

    // --- frame ------------------------------------------------------------
    public final TabFrame f;

    // --- title bar: subtabs, search, filter and lock buttons -------------
    /** The three subtab switch zones. */
    public final Rect[] subtabs = new Rect[3];
    /** Whether the subtab faces carry text labels (all modes but the smallest). */
    public final boolean subtabLabels;
    /**
     * 8 in every mode.
     */
    public final int subtabHeadingSize;
    /** The search field. */
    public final Rect search;
    /** Position of the search glyph; {@code searchGlyphX} is {@link Integer#MIN_VALUE} when not drawn. */
    public final int searchGlyphX, searchGlyphY;
    /**
     * Rect.EMPTY in the smallest mode, like lockButton.
     */
    public final Rect filterButton;
    public final Rect lockButton;
    /** The detail panel's toggle button. */
    public final Rect toggle;
    /**
     * True in every mode but REGULAR/TALL.
     */
    public final boolean toggleCompact;

    // --- category chips strip ---------------------------------------------
    /** Origin of the category chip strip. */
    public final int chipX, chipY;
    /**
     * 14 and 3 in every mode.
     */
    public final int chipH, chipGap;
    /** All modes but REGULAR/TALL use a category dropdown instead of a chip strip. */
    public final boolean categoryDropdown;
    /** Right edge the category chips may not cross. */
    public final int chipMaxRight;

    // --- list well + rows ------------------------------------------------
    /** The ability list well. */
    public final Rect listWell;
    /** First row's hit zone; later rows follow at {@link #rowPitch}. */
    public final Rect firstRow;
    /**
     * 20 on REGULAR/TALL with 19px rows, 18 elsewhere with 17px rows. Either way, rows are 1px
     * apart.
     */
    public final int rowPitch;
    /** Number of visible rows. */
    public final int rows;
    /** The list scrollbar track. */
    public final Rect scrollTrack;
    /**
     * True only on REGULAR/TALL.
     */
    public final boolean iconFrame17;
    /** Row column map, offsets from {@code row(i)}. */
    public final int iconDx;
    public final float iconDy;
    public final int nameDx, nameW; public final float nameDy;
    /** Mastery bar offset and size within a row. */
    public final int barDx, barDy, barW, barH;
    /** Tag line offset within a row; {@code tagDx} is {@link Integer#MIN_VALUE} when not shown. */
    public final int tagDx, tagDy;
    /** Category pill offset within a row; {@link Integer#MIN_VALUE} when not shown. */
    public final int pillDx;
    /** Hotkey keycap offset within a row. */
    public final int keycapDx, keycapDy;
    /** Activation dot offset within a row. */
    public final int dotDx; public final float dotDy;
    /** Lock glyph offset within a row. */
    public final int lockDx;
    /**
     * False only in COMPACT, matching tagDx and pillDx being Integer.MIN_VALUE there.
     */
    public final boolean rowTags;
    /** The detail sheet of the smallest mode; {@link Rect#EMPTY} otherwise. */
    public final Rect sheet;
    /** Back button of the detail sheet; {@link Rect#EMPTY} outside the smallest mode. */
    public final Rect back;

    // --- detail panel ----------------------------------------------------
    /** The detail panel well (the sheet in the smallest mode). */
    public final Rect detailWell;
    public final Rect iconFrame;
    /**
     * 32 in every mode. The frame around it is 42px on REGULAR/TALL and 36px elsewhere.
     */
    public final int iconSize;
    /** Detail header: name column and the name and type lines. */
    public final int nameX, nameY, typeY;
    public final Rect masteryBar;
    /**
     * Rect.EMPTY outside REGULAR/TALL.
     */
    public final Rect lockDetail;
    /** The "Modes" caption — REGULAR/TALL only; {@code modesHeaderX} is {@link Integer#MIN_VALUE} otherwise. */
    public final int modesHeaderX, modesHeaderY, modesHeaderW;
    /** Activation-mode chip row: origin, chip height and gap. */
    public final int modeChipX, modeChipY, modeChipH, modeChipGap;
    /** Right edge at which the mode chips wrap. */
    public final int modeChipRight;
    public final Rect sageBox;
    /** Whether the sage box shows its heading — REGULAR/TALL only. */
    public final boolean sageHeading;
    /** Sage rows: left text column, right-aligned value anchor, first row y, pitch and row limit. */
    public final int sageRowX, sageRowValueRight, sageRowY, sageRowPitch, sageMaxRows;
    public final int descX, descW, descPitch;
    public final Rect descScroll;

    // --- dock row --------------------------------------------------------
    /** The dock well holding presets and slots. */
    public final Rect dockWell;
    /**
     * The label and count anchors are Integer.MIN_VALUE in the smallest mode.
     */
    public final int presetLabelX, presetLabelY, presetCountRight, presetCountY;
    /** Preset disc origin and pitch; {@code presetX} is {@link Integer#MIN_VALUE} where presets aren't shown. */
    public final int presetX, presetY, presetPitch;
    /** Preset name field; {@link Rect#EMPTY} in the smallest mode. */
    public final Rect nameField;
    /**
     * Eight slot columns with a wider gap after the fourth that holds the medallion. On REGULAR
     * the fourth slot ends at 246, the fifth starts at 274, and the medallion sits at 249.
     */
    public final int[] slotX = new int[8];
    public final int slotY, slotSize;
    /** Whether the small 20px slot faces are used (smallest mode only). */
    public final boolean slotXs;
    public final int medallionX, medallionY;
    /** Warn strip; {@link Rect#EMPTY} in the smallest mode. */
    public final Rect warnStrip;
    /** Capacity pip row; {@link Integer#MIN_VALUE} in the smallest mode. */
    public final int pipY;
    /** Divider between the slots and the deep slots. */
    public final float deepDividerX;
    public final int deepDividerY, deepDividerH;
    /**
     * Deep slot faces are 20px at a 22px pitch, leaving a 2px gap.
     */
    public final int[] deepX = new int[3];
    public final int deepY;
    /**
     * deepLabelCx is Integer.MIN_VALUE in the smallest mode.
     */
    public final int deepLabelCx, deepLabelY;
    /** Set/Clear buttons; {@link Rect#EMPTY} in the smallest mode. */
    public final Rect setActive, clearBar;
    /** Preset chip — smallest mode only. */
    public final Rect presetChip;

    /**
     * Same as fullList false.
     */
    public AbilitiesLayout(final TabFrame frame) {
        this(frame, false);
    }

    /**
     * @param fullList on REGULAR/TALL, when {@code true} the list well also
     *   covers the category chip strip and shows one more row
     */
    public AbilitiesLayout(final TabFrame f, final boolean fullList) {
        this.f = f;

        // Only the REGULAR/TALL branch reads this extra height. It stretches the list, detail and
        // sage areas by it and moves the dock down by it.
        final int h = f.tall();

        // Every branch must assign every final field exactly once, so a new field needs a value in
        // all three. The default branch is the smallest mode.
        switch (f.mode()) {
            case REGULAR:
            case TALL: {
                subtabs[0] = f.r(10, 37, 72, 16);
                subtabs[1] = f.r(86, 37, 66, 16);
                subtabs[2] = f.r(156, 37, 96, 16);
                subtabLabels = true;
                subtabHeadingSize = 8;
                search = f.r(322, 38, 140, 14);
                searchGlyphX = f.x(446);
                searchGlyphY = f.y(37);
                filterButton = f.r(466, 37, 16, 16);
                lockButton = f.r(486, 37, 16, 16);

                chipX = f.x(10);
                chipY = f.y(57);
                chipH = 14;
                chipGap = 3;
                categoryDropdown = false;
                chipMaxRight = f.x(510);

                // fullList starts the well at the chip strip's y (57) instead of 75. The 18px
                // gained makes the height 209 + h instead of 191 + h, which is room for one more
                // row.
                listWell = fullList ? f.r(10, 57, 180, 209 + h) : f.r(10, 75, 180, 191 + h);
                firstRow = fullList ? f.r(13, 60, 167, 19) : f.r(13, 78, 167, 19);
                rowPitch = 20;
                // Any positive tall height adds exactly three rows, whatever its size. Ten rows
                // from y 60 end at 259, and nine from y 78 end at 257, both inside a well ending
                // at 266.
                rows = (fullList ? 10 : 9) + (h > 0 ? 3 : 0);
                // The track starts at the first row and follows the well's fullList and tall
                // height.
                scrollTrack = fullList ? f.r(183, 60, 5, 203 + h) : f.r(183, 78, 5, 185 + h);
                iconFrame17 = true;
                iconDx = 4;
                iconDy = 1.5F;
                nameDx = 24;
                nameDy = 2.0F;
                nameW = 120;
                barDx = 24;
                barDy = 13;
                barW = 96;
                barH = 2;
                tagDx = 124;
                tagDy = 12;
                pillDx = 139;
                keycapDx = 147;
                keycapDy = 3;
                dotDx = 163;
                dotDy = 14.5F;
                lockDx = 137;
                rowTags = true;

                detailWell = f.r(196, 75, 314, 191 + h);
                iconFrame = f.r(203, 81, 42, 42);
                iconSize = 32;
                nameX = f.x(252);
                nameY = f.y(83);
                typeY = f.y(94);
                masteryBar = f.r(252, 107, 190, 9);
                toggle = f.r(450, 81, 54, 16);
                toggleCompact = false;
                lockDetail = f.r(450, 101, 54, 16);

                modesHeaderX = f.x(204);
                modesHeaderY = f.y(124);
                modesHeaderW = 300;
                modeChipX = f.x(204);
                modeChipY = f.y(137);
                modeChipH = 13;
                modeChipGap = 4;
                modeChipRight = f.x(504);

                // The sage box and its description scrollbar grow with h. The box height is 100 +
                // h.
                sageBox = f.r(203, 160, 300, 100 + h);
                sageHeading = true;
                sageRowX = f.x(210);
                sageRowValueRight = f.x(488);
                sageRowY = f.y(166);
                sageRowPitch = 10;
                sageMaxRows = 3;
                descX = f.x(210);
                descW = 280;
                descPitch = 10;
                descScroll = f.r(495, 166, 5, 88 + h);

                // The whole dock row shifts down by h, so every dock y below adds h too.
                dockWell = f.r(10, 270 + h, 500, 46);
                presetLabelX = f.x(16);
                presetLabelY = f.y(274 + h);
                presetCountRight = f.x(142);
                presetCountY = f.y(275 + h);
                presetX = f.x(16);
                presetY = f.y(285 + h);
                presetPitch = 14;
                nameField = f.r(16, 300 + h, 126, 12);

                final int[] cols = {152, 176, 200, 224, 274, 298, 322, 346};
                for (int i = 0; i < 8; i++) {
                    slotX[i] = f.x(cols[i]);
                }
                slotY = f.y(279 + h);
                slotSize = 22;
                slotXs = false;
                medallionX = f.x(249);
                medallionY = f.y(279 + h);
                warnStrip = f.r(152, 303 + h, 216, 11);
                pipY = f.y(307 + h);
                // The float overload of x() keeps the half-pixel divider position.
                deepDividerX = f.x(374.0F);
                deepDividerY = f.y(278 + h);
                deepDividerH = 28;
                for (int i = 0; i < 3; i++) {
                    deepX[i] = f.x(380 + 22 * i);
                }
                deepY = f.y(280 + h);
                deepLabelCx = f.x(413);
                deepLabelY = f.y(304 + h);
                setActive = f.r(450, 278 + h, 54, 14);
                clearBar = f.r(450, 296 + h, 54, 14);
                presetChip = Rect.EMPTY;
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                break;
            }
            case COMPACT: {
                subtabs[0] = f.r(34, 24, 64, 16);
                subtabs[1] = f.r(100, 24, 58, 16);
                subtabs[2] = f.r(160, 24, 84, 16);
                subtabLabels = true;
                subtabHeadingSize = 8;
                search = f.r(308, 25, 118, 14);
                searchGlyphX = Integer.MIN_VALUE;
                searchGlyphY = 0;
                filterButton = f.r(430, 24, 16, 16);
                lockButton = f.r(448, 24, 16, 16);

                chipX = f.x(248);
                chipY = f.y(25);
                chipH = 14;
                chipGap = 3;
                categoryDropdown = true;
                chipMaxRight = f.x(304);

                // Eight rows at 18px from y 46 end at 189, inside the well that ends at 190.
                listWell = f.r(34, 44, 150, 146);
                firstRow = f.r(36, 46, 140, 17);
                rowPitch = 18;
                rows = 8;
                scrollTrack = f.r(177, 46, 5, 142);
                iconFrame17 = false;
                iconDx = 2;
                iconDy = 0.5F;
                nameDx = 21;
                nameDy = 1.5F;
                nameW = 98;
                barDx = 21;
                barDy = 12;
                barW = 84;
                barH = 2;
                // Integer.MIN_VALUE hides the tag line and the category pill in this mode.
                tagDx = Integer.MIN_VALUE;
                tagDy = 0;
                pillDx = Integer.MIN_VALUE;
                keycapDx = 124;
                keycapDy = 2;
                dotDx = 136;
                dotDy = 13.0F;
                lockDx = 110;
                rowTags = false;

                detailWell = f.r(188, 44, 278, 146);
                iconFrame = f.r(194, 50, 36, 36);
                iconSize = 32;
                nameX = f.x(236);
                nameY = f.y(51);
                typeY = f.y(61);
                masteryBar = f.r(236, 72, 172, 8);
                toggle = f.r(414, 50, 46, 14);
                toggleCompact = true;
                // The detail lock button is dropped here.
                lockDetail = Rect.EMPTY;

                modesHeaderX = Integer.MIN_VALUE;
                modesHeaderY = 0;
                modesHeaderW = 0;
                modeChipX = f.x(194);
                modeChipY = f.y(88);
                modeChipH = 12;
                modeChipGap = 3;
                modeChipRight = f.x(460);

                sageBox = f.r(194, 106, 266, 78);
                sageHeading = false;
                sageRowX = f.x(200);
                sageRowValueRight = f.x(452);
                sageRowY = f.y(111);
                sageRowPitch = 11;
                sageMaxRows = 1;
                descX = f.x(200);
                descW = 250;
                descPitch = 11;
                descScroll = f.r(454, 110, 5, 70);

                dockWell = f.r(34, 194, 432, 62);
                presetLabelX = f.x(40);
                presetLabelY = f.y(197);
                presetCountRight = f.x(164);
                presetCountY = f.y(198);
                presetX = f.x(40);
                presetY = f.y(208);
                presetPitch = 14;
                nameField = f.r(40, 224, 124, 12);

                final int[] cols = {176, 200, 224, 248, 298, 322, 346, 370};
                for (int i = 0; i < 8; i++) {
                    slotX[i] = f.x(cols[i]);
                }
                slotY = f.y(200);
                slotSize = 22;
                slotXs = false;
                medallionX = f.x(273);
                medallionY = f.y(200);
                warnStrip = f.r(176, 226, 216, 10);
                pipY = f.y(229);
                deepDividerX = f.x(394.0F);
                deepDividerY = f.y(199);
                deepDividerH = 26;
                for (int i = 0; i < 3; i++) {
                    deepX[i] = f.x(398 + 22 * i);
                }
                deepY = f.y(201);
                deepLabelCx = f.x(431);
                deepLabelY = f.y(226);
                setActive = f.r(176, 236, 70, 14);
                clearBar = f.r(250, 236, 56, 14);
                presetChip = Rect.EMPTY;
                sheet = Rect.EMPTY;
                back = Rect.EMPTY;
                break;
            }
            default: {
                subtabs[0] = f.r(24, 21, 22, 16);
                subtabs[1] = f.r(48, 21, 22, 16);
                subtabs[2] = f.r(72, 21, 22, 16);
                subtabLabels = false;
                subtabHeadingSize = 8;
                search = f.r(146, 22, 104, 14);
                searchGlyphX = Integer.MIN_VALUE;
                searchGlyphY = 0;
                filterButton = Rect.EMPTY;
                lockButton = Rect.EMPTY;

                chipX = f.x(98);
                chipY = f.y(22);
                chipH = 14;
                chipGap = 3;
                categoryDropdown = true;
                chipMaxRight = f.x(144);

                // With no side panel, the list takes the full 288px width.
                listWell = f.r(24, 40, 288, 152);
                firstRow = f.r(26, 42, 272, 17);
                rowPitch = 18;
                rows = 8;
                scrollTrack = f.r(304, 42, 5, 146);
                iconFrame17 = false;
                iconDx = 2;
                iconDy = 0.5F;
                nameDx = 21;
                nameDy = 1.5F;
                nameW = 150;
                barDx = 21;
                barDy = 12;
                barW = 150;
                barH = 2;
                tagDx = 176;
                tagDy = 11;
                pillDx = 206;
                keycapDx = 236;
                keycapDy = 2;
                dotDx = 266;
                dotDy = 9.0F;
                lockDx = 250;
                rowTags = true;

                // the detail panel is a sheet laid over the list well
                sheet = f.r(24, 40, 288, 152);
                // The back button sits inside the sheet, which covers the list well exactly.
                back = f.r(28, 43, 50, 14);
                // The detail well is the same rect as the sheet, so detail painting lands over the
                // list.
                detailWell = sheet;

                iconFrame = f.r(30, 60, 36, 36);
                iconSize = 32;
                nameX = f.x(72);
                nameY = f.y(61);
                typeY = f.y(71);
                masteryBar = f.r(72, 83, 150, 7);
                toggle = f.r(260, 43, 46, 14);
                toggleCompact = true;
                lockDetail = Rect.EMPTY;

                modesHeaderX = Integer.MIN_VALUE;
                modesHeaderY = 0;
                modesHeaderW = 0;
                modeChipX = f.x(30);
                modeChipY = f.y(100);
                modeChipH = 12;
                modeChipGap = 3;
                modeChipRight = f.x(306);

                sageBox = f.r(30, 118, 276, 70);
                sageHeading = false;
                sageRowX = f.x(36);
                sageRowValueRight = f.x(292);
                sageRowY = f.y(123);
                sageRowPitch = 10;
                sageMaxRows = 1;
                descX = f.x(36);
                descW = 260;
                descPitch = 10;
                descScroll = f.r(298, 122, 5, 62);

                // The dock is a single 24px strip. The 20px slot faces at y 196 fit inside
                // 194..218.
                dockWell = f.r(24, 194, 288, 24);
                presetLabelX = Integer.MIN_VALUE;
                presetLabelY = 0;
                presetCountRight = Integer.MIN_VALUE;
                presetCountY = 0;
                presetX = Integer.MIN_VALUE;
                presetY = 0;
                presetPitch = 0;
                nameField = Rect.EMPTY;

                // Slots are 20px at a 22px pitch. The wider gap from 102 to 146 holds the
                // medallion at 124.
                final int[] cols = {36, 58, 80, 102, 146, 168, 190, 212};
                for (int i = 0; i < 8; i++) {
                    slotX[i] = f.x(cols[i]);
                }
                slotY = f.y(196);
                slotSize = 20;
                slotXs = true;
                medallionX = f.x(124);
                medallionY = f.y(196);
                warnStrip = Rect.EMPTY;
                pipY = Integer.MIN_VALUE;
                // The divider sits between the last slot's right edge at 232 and the first deep
                // face at 238.
                deepDividerX = f.x(235.5F);
                deepDividerY = f.y(196);
                deepDividerH = 20;
                for (int i = 0; i < 3; i++) {
                    deepX[i] = f.x(238 + 22 * i);
                }
                deepY = f.y(196);
                deepLabelCx = Integer.MIN_VALUE;
                deepLabelY = 0;
                setActive = Rect.EMPTY;
                clearBar = Rect.EMPTY;
                // This chip takes the place of the preset discs and the name field, which are
                // hidden in this mode.
                presetChip = f.r(252, 22, 60, 14);
                break;
            }
        }
    }

    /** Hit zone of visible row {@code i}. */
    public Rect row(final int i) {
        // i is not bounded by rows. Indices past the last visible row give rects below rowsClip().
        return firstRow.offset(0, i * rowPitch);
    }

    /**
     * Clip area of the visible rows, ending at the last row's bottom.
     */
    public Rect rowsClip() {
        // The last row's trailing gap is excluded. On REGULAR that is 9 * 20 - (20 - 19) = 179.
        return new Rect(firstRow.x(), firstRow.y(), firstRow.w(),
                rows * rowPitch - (rowPitch - firstRow.h()));
    }

    /**
     * Preset disc {@code i}; {@link Rect#EMPTY} where presets aren't shown.
     */
    public Rect preset(final int i) {
        // Discs are 12px at a 14px pitch. The Integer.MIN_VALUE check must come first, or the sum
        // would wrap into a negative on-screen x.
        return presetX == Integer.MIN_VALUE ? Rect.EMPTY
                : new Rect(presetX + i * presetPitch, presetY, 12, 12);
    }

    /** The three deep slot faces. */
    public Rect deep(final int i) {
        // i must be 0..2, because deepX has three entries.
        return new Rect(deepX[i], deepY, 20, 20);
    }

    /** The eight slot faces. */
    public Rect slot(final int i) {
        // i must be 0..7. The size is 22 except in the smallest mode, where it is 20.
        return new Rect(slotX[i], slotY, slotSize, slotSize);
    }
}
