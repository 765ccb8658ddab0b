package com.chad.tensurainterface.client.hud.layout;

import static com.chad.tensurainterface.client.hud.layout.HudLayoutProvider.union;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.layout.SizeClass;
import com.chad.tensurainterface.client.ui.HudTier;

/**
 * Every dimension and screen coordinate of the HUD layer for the current
 * viewport.
 *
 * @param tier        banded capability tier
 * @param guiWidth    HUD-GUI width (game units)
 * @param guiHeight   HUD-GUI height (game units)
 * @param guiScale    integer content scale
 * @param hudScale    exact scale for text/chrome
 * @param hudWidth    the layout canvas width the stack is laid out in
 * @param hudHeight   the layout canvas height the stack is laid out in
 * @param deep        whether the deeper, densified layout is active
 * @param vitals      LEFT vitals-frame geometry
 * @param action      CENTER action block geometry
 * @param minimap     minimap geometry
 * @param right       RIGHT column geometry
 * @param stackHeight measured bottom-stack height
 * @param itemNameTop top shift for the selected-item popup
 * @param chatBottom  chat bottom y
 * @param blockTop    the y the centred action block draws from
 */
public record HudLayout(
        HudTier tier,
        int guiWidth,
        int guiHeight,
        int guiScale,
        float hudScale,
        int hudWidth,
        int hudHeight,
        boolean deep,
        Vitals vitals,
        Action action,
        Minimap minimap,
        Right right,
        int stackHeight,
        int itemNameTop,
        int chatBottom,
        int blockTop) {

    /** LEFT vitals-frame geometry. */
    public record Vitals(
            Rect housing,
            float orbCx, float orbCy, float orbR,
            float ring0, float ring1,
            float bezel0, float bezel1,
            Rect crown, Rect collar, Rect rail,
            Rect mp, Rect ap,
            int fillX0, int fillX1,
            Rect mpCap, Rect apCap,
            int labelX, int valueRight, int valueStyle,
            int chipX, int chipY, int chipRight) {

        public int fillWidth() {
            return fillX1 - fillX0;
        }

        /** Bounding box of the whole vitals frame, including the crown when present. */
        public Rect bounds() {
            // The stat band is taken as 9 units tall, matching statsRow. The crown joins the
            // bounds only when non-empty.
            Rect b = union(union(union(union(housing, rail), mpCap), apCap),
                    new Rect(chipX, chipY, chipRight - chipX, 9));
            if (!crown.isEmpty()) b = union(b, crown);
            return b;
        }
    }

    /** CENTER action-block geometry. */
    public record Action(
            int c,
            Rect upperPlate, Rect lowerPlate, Rect arch, Rect archGem,
            Rect wingL, Rect wingR, Rect socketR, Rect socketV,
            Rect[] slots, Rect medallion,
            Rect deepPlate, Rect[] deepSlots,
            Rect xpFrame, Rect xpFill, Rect level,
            Rect hotbar, Rect offhand, Rect offhandLeftHanded,
            Rect attack, Rect attackLeftHanded) {

        public Rect hotbarCell(int slot) {
            // Cells are 20 units apart, starting 1 unit inside the hotbar. Slot 3 starts at
            // hotbar.x + 61.
            return new Rect(hotbar.x() + 1 + slot * 20, hotbar.y() + 1, 20, 20);
        }

        public int itemX(int slot) {
            // Items sit 2 units inside their cell (cell at +1, item at +3).
            return hotbar.x() + 3 + slot * 20;
        }

        public int itemY() {
            return hotbar.y() + 3;
        }

        /** The 24×26 selection plate around a hotbar slot, wider than the 20px item cell. */
        public Rect selection(int slot) {
            // The plate overhangs its cell by 2 units on each side, 5 units above and 1 below.
            return new Rect(hotbar.x() - 1 + slot * 20, hotbar.y() - 4, 24, 26);
        }

        public Rect bounds(boolean deep) {
            Rect b = union(upperPlate, lowerPlate);
            // Only these parts and the two plates count. Slots, medallion, arch gem and the
            // left-handed variants are left out, and empty rects are skipped.
            for (Rect r : new Rect[] {arch, wingL, wingR, socketR, socketV,
                    offhand, attack}) {
                if (!r.isEmpty()) b = union(b, r);
            }
            if (deep) b = union(b, deepPlate);
            return b;
        }
    }

    /** Minimap geometry. The bezel extends 5.8 units beyond the radius. */
    public record Minimap(
            int size, int x, int y,
            float cx, float cy, float r, float fontScale,
            int lines, int offsetY,
            int northX, int northY,
            Rect pill, int textTop) {

        public float bezelLeft() {
            return cx - r - 5.8f;
        }

        public float bezelRight() {
            return cx + r + 5.8f;
        }
    }

    /** RIGHT column geometry. */
    public record Right(
            float analysisScale, float analysisX, int analysisY,
            boolean trackerTopLeft, int trackerInsetX, int trackerInsetY, double trackerScale) {

        public float analysisW() {
            return 95.0f * analysisScale;
        }

        public float analysisH() {
            return 156.0f * analysisScale;
        }
    }

    // ---- Coordinate transform -------------------------------------------

    /** Scale an authored content y by {@link #hudScale} into layout units. */
    public int toGuiY(int authoredY) {
        // This rounds half up, so hudScale 1.5 turns authored y 7 into 11.
        return Math.round(authoredY * hudScale);
    }

    public SizeClass size() {
        return SizeClass.of(guiWidth, guiHeight);
    }

    // ---- Component bounds ------------------------------------------------

    /** Bounds of the centred action block, including the deep plate when {@link #deep}. */
    public Rect actionBlock() {
        return action.bounds(deep);
    }

    /** Bounding rect of the left-bottom vitals frame. */
    public Rect frame() {
        return vitals.bounds();
    }

    // ---- Vitals accessors (drawing rects live in `vitals`) ---------------

    /** Square bounding the HP orb. */
    public Rect orb() {
        // The radius is rounded before doubling, so the square side is always even.
        int r = Math.round(vitals.orbR);
        return new Rect(Math.round(vitals.orbCx) - r,
                Math.round(vitals.orbCy) - r, 2 * r, 2 * r);
    }

    /** SHP ring band: bounding rect of the outer ring radius {@code ring1}. */
    public Rect shpRing() {
        // Rounding the outer radius up keeps the whole ring inside. For example, ring1 20.3 gives
        // a 42-unit square.
        int r = (int) Math.ceil(vitals.ring1);
        return new Rect(Math.round(vitals.orbCx) - r,
                Math.round(vitals.orbCy) - r, 2 * r, 2 * r);
    }

    public int ringThickness() {
        // A ring never reports less than 1 unit of thickness, even when the radii round together.
        return Math.max(1, Math.round(vitals.ring1 - vitals.ring0));
    }

    public int orbCx() {
        return Math.round(vitals.orbCx);
    }

    public int orbCy() {
        return Math.round(vitals.orbCy);
    }

    public float orbRadius() {
        return vitals.orbR;
    }

    /** HP readout line, vertically centred on the orb. */
    public Rect orbText() {
        Rect o = orb();
        // This 9-unit line spans orbCy - 4 to orbCy + 5.
        return new Rect(o.x(), orbCy() - 4, o.w(), 9);
    }

    public Rect magiculeBar() {
        Rect m = vitals.mp;
        // The fill is inset one unit top and bottom, with a floor of 1. A 6-tall track gives a
        // 4-tall fill at y + 1.
        return new Rect(vitals.fillX0, m.y() + 1, vitals.fillX1 - vitals.fillX0,
                Math.max(1, m.h() - 2));
    }

    public Rect auraBar() {
        Rect a = vitals.ap;
        return new Rect(vitals.fillX0, a.y() + 1, vitals.fillX1 - vitals.fillX0,
                Math.max(1, a.h() - 2));
    }

    /** The single-line signature stat band rect. */
    public Rect statsRow() {
        return new Rect(vitals.chipX, vitals.chipY, vitals.chipRight - vitals.chipX, 9);
    }

    /** Pitch between signature-stat chips on the band line. */
    public int statPitch() {
        return 40;
    }

    /** EP accumulator line, just above the EP rail. */
    public Rect epLine() {
        Rect rail = vitals.rail;
        // This sits 9 units above the rail, clamped at 0, and is 16 units narrower than the rail,
        // offset 4 units in from its left.
        return new Rect(rail.x() + 4, Math.max(0, rail.y() - 9),
                rail.w() - 16, 8);
    }

    /** Mount/vehicle bar strip beneath the stat band. */
    public Rect mountBar() {
        // Clamping to hudHeight - 4 keeps this 3-tall strip at least one unit off the canvas
        // bottom.
        return new Rect(vitals.chipX, Math.min(hudHeight - 4, vitals.chipY + 10),
                vitals.chipRight - vitals.chipX, 3);
    }

    // ---- Action accessors (drawing rects verbatim from `action`) ---------

    public Rect hotbar() {
        return action.hotbar;
    }

    public Rect hotbarCell(int slot) {
        return action.hotbarCell(slot);
    }

    public Rect offhand() {
        return action.offhand;
    }

    public Rect offhandMirrored() {
        return action.offhandLeftHanded;
    }

    /** The attack-charge indicator rect. */
    public Rect attackIndicator() {
        return action.attack;
    }

    public Rect attackIndicatorMirrored() {
        return action.attackLeftHanded;
    }

    public Rect xpBar() {
        return action.xpFrame;
    }

    public Rect xpLevel() {
        return action.level;
    }

    /** Bounding rect of skill slots 0 through 7. */
    public Rect skillBar() {
        // This requires at least 8 skill slots, with slot 7 at the far end of the row.
        return union(action.slots[0], action.slots[7]);
    }

    public Rect skillCell(int slot) {
        // An index outside the slots array throws ArrayIndexOutOfBoundsException.
        return action.slots[slot];
    }

    /** Width of a skill slot. */
    public int skillSlot() {
        // All skill slots are taken to be as wide as slot 0.
        return action.slots[0].w();
    }

    public Rect presetBadge() {
        return action.medallion;
    }

    /** Bounding rect of the deep slot row (slots 0 through 2). */
    public Rect deepBar() {
        // This requires at least 3 deep slots, with slot 2 at the far end.
        return union(action.deepSlots[0], action.deepSlots[2]);
    }

    public Rect deepCell(int slot) {
        return action.deepSlots[slot];
    }

    // ---- Stack coupling hints ---------------------------------------------

    /** Selected-item popup shift above the hotbar. */
    public int itemNameShift() {
        return itemNameTop;
    }

    /** Overlay-message shift above the hotbar. */
    public int overlayMessageShift() {
        // The message clears the measured stack by 9 units.
        return stackHeight + 9;
    }

    public int chatBottomNarrow() {
        return chatBottom;
    }

    /** Band text scale. */
    public float textScale() {
        return 0.75f;
    }
}
