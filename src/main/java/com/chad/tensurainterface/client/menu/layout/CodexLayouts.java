/*
 * Builds the Status tab's geometry for the three wells, one fixed set of numbers per size mode.
 * `status` wraps the layout's content rect in a `TabFrame`, then takes one of three branches:
 * regular, compact, or a final branch for any other mode. Each branch passes design coordinates
 * through the frame's `x`, `y` and `r` helpers. Only the regular branch reads the frame's extra
 * height and scales rows and positions with it.
 */
package com.chad.tensurainterface.client.menu.layout;

import com.chad.tensurainterface.client.layout.Rect;

/**
 * Screen geometry of the Status tab's three wells (IDENTITY, ENERGIES, HONOURS) for each layout
 * variant. A negative y or {@link Rect#EMPTY} marks an element the variant leaves out; a band of
 * 13 or more gets a full section header, a smaller positive one a label, 0 none.
 */
public final class CodexLayouts {
    /**
     * Only static members; the class is never instantiated.
     */
    private CodexLayouts() {
    }

    /**
     * Bundles the size mode with the three wells so a caller gets the whole tab from one call.
     */
    public record Status(MenuLayout.Variant variant, Identity identity, Energies energies, Honours honours) {}

    /** Offsets named {@code *Dx}/{@code *Dy} and {@code awakenButton} are relative to an awakening cell. */
    public record Identity(Rect well, int band, int cx, int nameY, int titleY, int raceY, boolean epShort, Rect epPlate,
                           int epLabelX, int epLabelY, int epY, int rowsVisible, int rowY0, int rowPitch, int rowX,
                           int rowRight, Rect scrollbar, int ruleX, int ruleY, int ruleW, int resetHeaderY, int medalY,
                           int medalX0, int medalPitch, int resetTextX, int resetTextY, int resetNextY, int awakenX,
                           int awakenY0, int awakenPitch, int awakenW, int awakenH, Rect awakenButton, int medallionDx,
                           int medallionDy, int nameDx, int nameDy, int subDy, int lockDx) {}

    /** {@code rowY} holds the EP formula rows; three rows add base max EP. */
    public record Energies(Rect well, int band, int x, int right, int y0, int pitch, int barDy, int barH, int subDy,
                           int ruleY, int ruleW, int epHeaderY, int[] rowY, Rect sageBox) {}

    /**
     * `maxRows` rows of `rowPitch` each list honours from `rowY0`; `kvY` holds the y of each
     * key/value line under the title box, and an empty array drops them.
     */
    public record Honours(Rect well, int band, int maxRows, int rowPitch, int rowH, int rowX, int rowY0, int rowW,
                          int ruleY, int titleHeaderY, Rect titleBox, int[] kvY, int kvX, int kvRight) {}

    /**
     * Reads only `layout.content()`, so the result follows the tab body rather than the whole
     * panel.
     */
    public static Status status(MenuLayout layout) {
        TabFrame f = TabFrame.of(layout.content());
        if (f.regular()) {
            // Rounding down to whole pitches keeps moved items on the row grid: with h = 60, dy =
            // 55 (five identity rows of 11) and dh = 48 (two honour rows of 24). Visible rows
            // become 4 + 5 = 9 and 5 + 2 = 7.
            int h = f.tall();
            // Extra height goes to more roster and honour rows; what sits below them moves down.
            int dy = h / 11 * 11, dh = h / 24 * 24;
            // The scrollbar's height, (4 + h / 11) × 11, equals the visible roster rows times
            // their pitch of 11, so it spans exactly the rows shown.
            return new Status(f.mode(),
                    new Identity(f.r(10, 34, 176, 296 + h), 14, f.x(98), f.y(54), f.y(65), f.y(76), false,
                            f.r(18, 88, 160, 30), f.x(24), f.y(91), f.y(101), 4 + h / 11, f.y(126), 11, f.x(18),
                            f.x(170), f.r(176, 125, 4, (4 + h / 11) * 11), f.x(18), f.y(172 + dy), 160, f.y(178 + dy),
                            f.y(190 + dy), f.x(18), 18, f.x(18), f.y(209 + dy), f.y(219 + dy), f.x(16), f.y(234 + dy),
                            46, 164, 44, new Rect(102, 26, 56, 14), 4, 4, 26, 6, 17, 146),
                    new Energies(f.r(192, 34, 160, 296 + h), 14, f.x(198), f.x(346), f.y(52), 34, 10, 8, 21,
                            f.y(186), 148, f.y(192), new int[] {f.y(204), f.y(215), f.y(226)}, f.r(198, 242, 148, 82 + h)),
                    new Honours(f.r(358, 34, 152, 296 + h), 14, 5 + h / 24, 24, 22, f.x(362), f.y(52), 144,
                            f.y(176 + dh), f.y(182 + dh), f.r(364, 194 + dh, 140, 28),
                            new int[] {f.y(232 + dh), f.y(244 + dh), f.y(256 + dh)}, f.x(364), f.x(504)));
        }
        // Compact uses fixed row counts; the -1 title and rule y values drop those elements, and
        // `epShort` selects the short EP plate.
        if (f.compact()) {
            return new Status(f.mode(),
                    new Identity(f.r(34, 24, 150, 230), 11, f.x(109), f.y(38), -1, f.y(49), true,
                            f.r(40, 60, 138, 24), f.x(44), f.y(63), f.y(70), 3, f.y(90), 10, f.x(40), f.x(170),
                            f.r(174, 89, 4, 30), f.x(40), -1, 138, -1, f.y(124), f.x(40), 18, f.x(40), f.y(143), -1,
                            f.x(38), f.y(158), 46, 142, 44, new Rect(80, 26, 56, 14), 4, 4, 26, 6, 17, 124),
                    new Energies(f.r(188, 24, 140, 230), 11, f.x(194), f.x(322), f.y(38), 30, 10, 6, 18, f.y(160),
                            128, f.y(166), new int[] {f.y(178), f.y(189)}, f.r(194, 202, 128, 48)),
                    new Honours(f.r(332, 24, 138, 230), 11, 4, 22, 20, f.x(336), f.y(38), 130, f.y(128), f.y(134),
                            f.r(338, 146, 126, 26), new int[] {f.y(182), f.y(194), f.y(206)}, f.x(338), f.x(464)));
        }
        // The last branch drops most of Energies and Honours: -1 positions, zero widths, empty row
        // arrays and `Rect.EMPTY`. Its bands of 10 are below 13, so wells get labels rather than
        // full headers.
        return new Status(f.mode(),
                new Identity(f.r(24, 20, 144, 200), 10, f.x(96), f.y(32), -1, f.y(42), true, f.r(30, 52, 132, 22),
                        f.x(34), f.y(54), f.y(61), 2, f.y(80), 10, f.x(30), f.x(154), f.r(158, 79, 3, 20), f.x(30), -1,
                        0, -1, f.y(102), f.x(30), 18, f.x(30), f.y(120), -1, f.x(28), f.y(132), 44, 136, 42,
                        new Rect(76, 24, 56, 14), 3, 3, 24, 5, 16, 118),
                new Energies(f.r(172, 20, 140, 118), 10, f.x(178), f.x(306), f.y(32), 20, 9, 5, -1, -1, 0, -1,
                        new int[0], Rect.EMPTY),
                new Honours(f.r(172, 142, 140, 78), 10, 3, 18, 16, f.x(176), f.y(154), 132, -1, -1, Rect.EMPTY,
                        new int[0], f.x(176), f.x(306)));
    }
}
