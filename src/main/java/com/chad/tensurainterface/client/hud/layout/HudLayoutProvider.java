/*
 * Computes the screen rectangles and scalar settings for the HUD's vitals cluster, action bar,
 * minimap and right-side analysis panel, from a screen size, GUI scale and requested HUD scale.
 * The full layout entry first settles on an accepted HUD scale and divides the screen by it to get
 * logical HUD dimensions. It then picks a tier from the logical width, and that tier drives the
 * vitals and action geometry. The minimap and right panel are worked out in raw screen pixels,
 * with a tier taken from the raw width. The right panel reads a value from the finished minimap,
 * so the minimap must be built first.
 */
package com.chad.tensurainterface.client.hud.layout;

import com.chad.tensurainterface.client.layout.LayoutProvider;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.layout.SizeClass;
import com.chad.tensurainterface.client.ui.HudTier;

public final class HudLayoutProvider implements LayoutProvider<HudLayout> {
    public static final HudLayoutProvider INSTANCE = new HudLayoutProvider();
    /**
     * Analysis panel size at draw scale 1 and its fixed top edge; analysisScale shrinks the drawn
     * height by its chosen scale.
     */
    public static final int ANALYSIS_W = 95;
    public static final int ANALYSIS_H = 156;
    public static final int ANALYSIS_Y = 56;
    public static final int MINIMAP_OFFSET_X = 6;
    /**
     * Smallest logical HUD size a preset may produce; validHudScale skips any preset that would
     * leave less than 320x240.
     */
    public static final int MIN_HUD_W = 320;
    public static final int MIN_HUD_H = 240;

    private HudLayoutProvider() {}

    /**
     * The size class is ignored, and the result is the layout for GUI scale 2, no HUD scaling and
     * a collapsed action bar.
     */
    @Override public HudLayout layout(SizeClass sc, int width, int height) {
        return layout(width, height, 2, 1.0F, false);
    }

    public HudLayout layout(int width, int height, int guiScale, float scale, boolean expanded) {
        // Defaults to full minimap size, the standard right inset and no extra bottom inset.
        return layout(width, height, guiScale, scale, expanded, 1.0D, MINIMAP_OFFSET_X, 0);
    }

    public HudLayout layout(int width, int height, int guiScale, float scale, boolean expanded,
                            double minimapSizeFactor, int minimapOffsetX, int maxMinimapYInset) {
        float hudScale = validHudScale(guiScale, scale, width, height);
        // Logical HUD size, for example 854x480 at scale 2.0 gives 427x240; the max keeps both at
        // least 1.
        int hudW = Math.max(1, Math.round(width / hudScale));
        int hudH = Math.max(1, Math.round(height / hudScale));
        HudTier tier = HudTier.of(hudW);
        HudLayout.Vitals vitals = vitals(tier, hudH);
        var actionLayout = action(tier, hudW, hudH, expanded);
        // Uses the raw width and height and a tier from the raw width, not the scaled HUD size
        // used for vitals and actions.
        HudLayout.Minimap minimap = minimap(width, height, guiScale, HudTier.of(width), minimapSizeFactor,
                minimapOffsetX, maxMinimapYInset);
        // Must follow the minimap, because right() bounds the analysis scale with the minimap's
        // northY value.
        HudLayout.Right right = right(width, height, guiScale, minimap,
                HudTier.of(width));
        int skillSpacing = tier == HudTier.S ? 68 : (tier == HudTier.XS ? 108 : 100);
        // The action bundle's lh value fills two consecutive constructor arguments.
        return new HudLayout(tier, width, height, guiScale, hudScale, hudW, hudH, expanded, vitals, actionLayout.action,
                minimap, right, actionLayout.lh, actionLayout.lh,
                skillSpacing, actionLayout.top);
    }

    /**
     * Descending order makes the first preset that passes the checks the largest one not above the
     * request.
     */
    private static final float[] PRESETS_DESC = {2.0F, 1.5F, 1.25F};

    /**
     * Example: guiScale 2, scale 2.0, 854x480 passes with 2.0 (product 4, logical 427x240);
     * guiScale 3, scale 1.5 skips 2.0 as too large, then rejects 1.5 (4.5) and 1.25 (3.75),
     * returning 1.0.
     */
    public static float validHudScale(int guiScale, float scale, int width, int height) {
        if (scale != 1.25F && scale != 1.5F && scale != 2.0F) return 1.0F;
        for (float p : PRESETS_DESC) {
            if (p > scale) continue;
            if (validHudScale(guiScale, p) != p) continue;
            if (Math.round(width / p) < MIN_HUD_W || Math.round(height / p) < MIN_HUD_H) continue;
            return p;
        }
        return 1.0F;
    }

    public static float validHudScale(int guiScale, float scale) {
        if (scale != 1.25F && scale != 1.5F && scale != 2.0F) return 1.0F;
        // A preset is kept only if guiScale times it is a whole number, e.g. guiScale 4 with 1.25
        // gives 5 and is kept, while guiScale 2 with 1.25 gives 2.5 and falls back to 1.0.
        double product = guiScale * (double)scale;
        return Math.abs(product - Math.rint(product)) < 1.0E-6 ? scale : 1.0F;
    }

    /**
     * The default branch sits between the cases but still catches every tier other than S, L and
     * M; L and M share geometry except bar width, a layer count and the last width value.
     */
    static HudLayout.Vitals vitals(HudTier tier, int hudH) {
        switch (tier) {
            case S -> {
                Rect bar1 = new Rect(48, hudH - 43, 60, 10);
                Rect bar2 = new Rect(48, hudH - 32, 60, 10);
                return new HudLayout.Vitals(new Rect(2, hudH - 62, 60, 60), 32, hudH - 32,
                        18, 19.5F, 22, 22.5F, 25.5F, Rect.EMPTY,
                        new Rect(52, hudH - 46, 7, 26), new Rect(46, hudH - 46, 72, 28),
                        bar1, bar2, 58, bar1.right() - 6,
                        new Rect(102, hudH - 44, 12, 12), new Rect(102, hudH - 33, 12, 12),
                        62, bar1.right() - 9, 0, 64, hudH - 56, 124);
            }
            default -> {
                Rect bar1 = new Rect(36, hudH - 83, 52, 8);
                Rect bar2 = new Rect(36, hudH - 74, 52, 8);
                return new HudLayout.Vitals(new Rect(2, hudH - 94, 40, 40), 22, hudH - 74,
                        12, 13, 15, 15.5F, 18, Rect.EMPTY,
                        new Rect(34, hudH - 84, 6, 20), new Rect(34, hudH - 86, 64, 23),
                        bar1, bar2, 44, bar1.right() - 5,
                        new Rect(84, hudH - 84, 10, 10), new Rect(84, hudH - 75, 10, 10),
                        48, bar1.right() - 8, 0, 38, hudH - 64, 158);
            }
            case L, M -> {
                int w = tier == HudTier.L ? 164 : 104;
                Rect bar1 = new Rect(72, hudH - 59, w, 12);
                Rect bar2 = new Rect(72, hudH - 45, w, 12);
                // Icon column 8 px inside the right end of the first bar, used for the icons
                // beside both bars.
                int xp = bar1.right() - 8;
                return new HudLayout.Vitals(new Rect(4, hudH - 88, 84, 84), 46, hudH - 46,
                        26, 27.8F, 31, 31.8F, 35.4F, new Rect(35, hudH - 96, 22, 12),
                        new Rect(74, hudH - 62, 10, 32), new Rect(70, hudH - 64, w + 20, 34),
                        bar1, bar2, 84, xp, new Rect(xp, bar1.y() - 2, 16, 16),
                        new Rect(xp, bar2.y() - 2, 16, 16), 88, xp - 3,
                        tier == HudTier.L ? 2 : 1, 84, hudH - 28, tier == HudTier.L ? 252 : 194);
            }
        }
    }

    /** Skill/action-bar bundle returned by {@link #action(HudTier, int, int, boolean)}. */
    private record Action(HudLayout.Action action, int lh, int top) {}

    /**
     * XS gets a compact bar with 20-px slots and fixed lh 104 and top 94; other tiers share 22-px
     * slots and differ in side panels, critter slots and sub-window placement.
     */
    static Action action(HudTier tier, int w, int h, boolean expanded) {
        int cx = w / 2;
        Rect weapon;
        Rect toggle;
        boolean showHp;
        Rect hp;
        Rect mp;
        if (tier == HudTier.XS) {
            Rect hotbar = new Rect(cx - 91, h - 22, 182, 22);
            // Two groups of four at a 22-px pitch, leaving a gap around the centre slot at cx -
            // 10.
            int[] xs = {cx - 96, cx - 74, cx - 52, cx - 30, cx + 12, cx + 34, cx + 56, cx + 78};
            var skills = new Rect[8];
            for (int i = 0; i < skills.length; i++) skills[i] = new Rect(xs[i], h - 50, 20, 20);
            var sub = new Rect[3];
            for (int i = 0; i < sub.length; i++) sub[i] = new Rect(cx + 15 + 23 * i, h - 77, 20, 20);
            Rect sideSlot = new Rect(cx - 114, h - 22, 22, 22);
            Rect smallSlot = new Rect(cx - 140, h - 20, 18, 18);
            return new Action(new HudLayout.Action(
                    cx, new Rect(cx - 100, h - 54, 200, 26),
                    new Rect(cx - 116, h - 28, 212, 28), Rect.EMPTY, Rect.EMPTY,
                    Rect.EMPTY, Rect.EMPTY, new Rect(cx - 120, h - 50, 18, 18),
                    new Rect(cx - 140, h - 50, 18, 18), skills, new Rect(cx - 10, h - 50, 20, 20),
                    new Rect(cx + 12, h - 80, 72, 26), sub,
                    new Rect(cx - 91, h - 27, 182, 4), new Rect(cx - 90, h - 26, 180, 2),
                    new Rect(cx - 10, h - 30, 20, 9), hotbar,
                    sideSlot, sideSlot,
                    smallSlot, smallSlot),
                    104, 94);
        }
        // Same split as XS but at a 24-px pitch, with the centre slot at cx - 11.
        int[] xs = {cx - 108, cx - 84, cx - 60, cx - 36, cx + 14, cx + 38, cx + 62, cx + 86};
        Rect[] skills = new Rect[8];
        for (int i = 0; i < skills.length; i++) skills[i] = new Rect(xs[i], h - 58, 22, 22);
        boolean l = tier == HudTier.L;
        boolean m = tier == HudTier.M;
        showHp = l || m;
        toggle = tier == HudTier.S
                ? new Rect(cx - 120, h - 31, 244, 31)
                : new Rect(cx - 124, h - 31, 248, 31);
        weapon = new Rect(cx - 116, h - 64, 232, 34);
        hp = showHp ? new Rect(cx - 22, h - 73, 44, 10) : Rect.EMPTY;
        mp = showHp ? new Rect(cx - 3, h - 71, 5, 5) : Rect.EMPTY;
        Rect leftSide = l ? new Rect(cx - 160, h - 72, 44, 42) : Rect.EMPTY;
        Rect rightSide = l ? new Rect(cx + 116, h - 72, 44, 42) : Rect.EMPTY;
        // On L the two critter slots flank the bar; on other tiers both sit to its right.
        Rect leftCritter = l ? new Rect(cx - 146, h - 58, 22, 22) : new Rect(cx + 120, h - 58, 22, 22);
        Rect rightCritter = l ? new Rect(cx + 124, h - 58, 22, 22) : new Rect(cx + 144, h - 58, 22, 22);
        Rect subWindow;
        Rect[] sub = new Rect[3];
        // On L the sub-window sits beside the skill row; otherwise it floats above the bar at h -
        // 92.
        if (l) {
            subWindow = new Rect(cx + 164, h - 62, 74, 28);
            for (int i = 0; i < sub.length; i++) sub[i] = new Rect(cx + 168 + 23 * i, h - 58, 20, 20);
        } else {
            subWindow = new Rect(cx + 26, h - 92, 74, 28);
            for (int i = 0; i < sub.length; i++) sub[i] = new Rect(cx + 30 + 23 * i, h - 88, 20, 20);
        }
        var act = new HudLayout.Action(
                cx, weapon,
                toggle, hp, mp, leftSide, rightSide, leftCritter, rightCritter, skills,
                new Rect(cx - 11, h - 58, 22, 22), subWindow, sub,
                new Rect(cx - 91, h - 29, 182, 5), new Rect(cx - 90, h - 28, 180, 3),
                new Rect(cx - 12, h - 32, 24, 12), new Rect(cx - 91, h - 22, 182, 22),
                new Rect(cx - 118, h - 22, 22, 22), new Rect(cx + 96, h - 22, 22, 22),
                new Rect(cx + 128, h - 20, 18, 18), new Rect(cx + 122, h - 20, 18, 18));
        // L never grows when expanded; other tiers raise lh from 86 to 112 and top to 92 when
        // expanded, otherwise M uses 73 and S 64.
        int lh = l ? 86 : (expanded ? 112 : 86);
        int top = l ? 73 : (expanded ? 92 : (m ? 73 : 64));
        return new Action(act, lh, top);
    }

    public static HudLayout.Minimap minimap(int w, int h, int guiScale, HudTier tier) {
        return minimap(w, h, guiScale, tier, 1.0D, MINIMAP_OFFSET_X, 0);
    }

    public static int minimapSize(int w, int guiScale, double minimapSizeFactor) {
        // This reduces to w / 10 times the factor, truncated, so 854 px wide at factor 1 gives a
        // map about 85 px across; guiScale cancels except through float rounding.
        float unit = (float) (4.0 / guiScale);
        return (int) (64.0 * (unit * (w / 10.0F / (unit * 64.0F) * (float) minimapSizeFactor)));
    }

    /** Top-left minimap position for the given size and insets, clamped to the screen. */
    public static int[] minimapOffsets(int w, int h, int guiScale, HudTier tier, int mapSize, int offsetX,
                                       int yInset) {
        boolean xs = tier == HudTier.XS;
        int xsInset = xs ? 4 : 0;
        float iconScale = guiScale >= 4 ? 0.5F : 1.0F;
        int iconRows = xs ? 0 : 2;
        // The requested inset is capped so the map and its icon rows, or the XS margin, stay on
        // screen before the XS inset is subtracted.
        int y = h - mapSize - 5 - Math.min(yInset, iconRows > 0
                ? h - mapSize - iconRows * ((int) (11.0F * iconScale) + 1) - 1
                : h - mapSize - 5 - xsInset) - xsInset;
        // Both coordinates are clamped to 0 so an oversized map never starts off the top or left
        // edge.
        return new int[]{Math.max(0, w - mapSize - 5 - offsetX), Math.max(0, y)};
    }

    /**
     * @param offsetX extra right inset beyond the 5px margin.
     * @param mapBottomInset extra bottom inset beyond the 5px margin.
     */
    public static HudLayout.Minimap minimap(int w, int h, int guiScale, HudTier tier, double minimapSizeFactor,
                                            int offsetX, int mapBottomInset) {
        int mapSize = minimapSize(w, guiScale, minimapSizeFactor);
        int bottomInset = mapBottomInset + (tier == HudTier.XS ? 4 : 0);
        float iconScale = guiScale >= 4 ? 0.5F : 1.0F;
        int iconRows = tier == HudTier.XS ? 0 : 2;
        // Row height is 11 px scaled down and then plus one: 12 px at icon scale 1, or 6 px at 0.5
        // since 5.5 truncates to 5.
        int rowH = (int) (11 * iconScale);
        rowH += 1;
        int panelH = iconRows * rowH;
        int x = w - mapSize - 5 - offsetX;
        int y = h - mapSize - 5 - bottomInset;
        // Raises the map when the icon rows would not fit below it. Example: h 480, map 85 and
        // rows 12 px give y 390, and 390 + 85 + 24 >= 480, so y becomes 365.
        if (iconRows > 0 && y + mapSize + panelH >= h) {
            y += -panelH - 1;
        }
        float centerX = x + mapSize / 2.0F;
        float centerY = y + mapSize / 2.0F;
        float radius = mapSize / 2.0F;
        int arrowLeft = Math.round(centerX - 4.0F);
        // Places the arrow 8 px above the map's top edge, centred horizontally with an 8-px width.
        int arrowTop = (int)Math.floor(centerY - radius - 8.0F);
        Rect panel = Rect.EMPTY;
        if (iconRows > 0) {
            // Panel width is the map width plus 8, clamped to 72..136. It is centred under the map
            // but kept at least 2 px from both screen edges.
            int panelW = Math.max(72, Math.min(136, mapSize + 8));
            int panelX = Math.max(2, (int)Math.floor(Math.min(centerX - panelW / 2.0F, w - 2 - panelW)));
            panel = new Rect(panelX, y + mapSize + 1, panelW, iconRows * rowH + 3);
        }
        // The last value is 2 px below the map's bottom edge.
        return new HudLayout.Minimap(mapSize, x, y, centerX, centerY, radius, iconScale, iconRows,
                bottomInset, arrowLeft, arrowTop, panel, y + mapSize + 2);
    }

    /** Largest "nice" analysis draw scale that fits {@code [ANALYSIS_Y, maxBottom]} at this GUI scale. */
    public static float analysisScale(int guiScale, int maxBottom) {
        // Example: guiScale 3, maxBottom 200 gives budget 196. Scale 1.0 fails (56 + 156 = 212),
        // 0.75 is skipped (2.25 not whole), and 2/3 fits at 56 + 104 = 160.
        int budget = maxBottom - 4;
        for (float scale : new float[]{1.0F, 0.75F, 2.0F / 3.0F, 0.6F, 0.5F}) {
            double drawn = (double) guiScale * scale;
            if (Math.abs(drawn - Math.rint(drawn)) >= 1.0E-4) continue;
            if (ANALYSIS_Y + ANALYSIS_H * scale <= budget + 1.0E-4) return scale;
        }
        // Fallback used even when 0.5 neither fits nor gives a whole product.
        return 0.5F;
    }

    static HudLayout.Right right(int w, int h, int guiScale, HudLayout.Minimap map, HudTier tier) {
        float scale = analysisScale(guiScale, map.northY());
        // Right-aligns the scaled analysis panel with a 2-px margin.
        float analysisX = w - 2 - ANALYSIS_W * scale;
        boolean compactPanel = tier == HudTier.S || tier == HudTier.XS;
        // Compact tiers pin the panel to the top; others derive its offset from the minimap's
        // northY value.
        int panelY = compactPanel ? 2 : h - map.northY() + 4;
        double warningScale = tier == HudTier.XS ? 0.5 : 0.75;
        return new HudLayout.Right(scale, analysisX, ANALYSIS_Y, compactPanel,
                2, panelY, warningScale);
    }

    public static Rect union(Rect a, Rect b) {
        // When either rectangle is empty the other is returned unchanged, so two empty inputs give
        // an empty result.
        if (a.isEmpty()) return b;
        if (b.isEmpty()) return a;
        int left = Math.min(a.x(), b.x());
        int top = Math.min(a.y(), b.y());
        int right = Math.max(a.right(), b.right());
        int bottom = Math.max(a.bottom(), b.bottom());
        return new Rect(left, top, right - left, bottom - top);
    }

}
