/*
 * Draws the themed HUD art for the styles listed in a static table. Each table entry is a Theme:
 * five textures loaded from the style's key folder, plus numbers in native art pixels. vitals
 * draws the left block with three bars, their values, a shield line, the level and EP. action
 * draws the centre block with the XP line, skill slots, preset number, hotbar, off-hand item and
 * R/V sockets, and ring draws the minimap frame. vitals and action draw between HudPieces.begin
 * and end, and look up the style exactly as passed, so that style must be in the table; themed and
 * ring first reduce it with ThemedScenes.base.
 */
package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.render.HotbarSlotPainter;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.SmoothTex;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Draws the bundled per-style HUD art for the themed {@link HudStyle}s. Art coordinates are native
 * texture pixels, drawn at half scale and anchored to the bottom of the HUD.
 */
public final class ThemedHud {

    private static final ResourceLocation SANS_8 = rl("sans_8");
    private static final ResourceLocation SANS_16 = rl("sans_16");
    private static final ResourceLocation CINZEL_12 = rl("heading_l");
    private static final ResourceLocation CINZEL_14 = rl("heading_14");
    private static final ResourceLocation CINZEL_16 = rl("heading_xl16");

    private static ResourceLocation rl(String p) {
        return ResourceLocation.fromNamespaceAndPath("tensura_interface", p);
    }

    /**
     * Left margin of the vitals block; both blocks have their top BLOCK_H above the HUD height.
     */
    private static final int LEFT_X = 6;
    private static final int BLOCK_H = 90;

    /**
     * Per-style art and layout numbers in native art pixels. A levelBase of 0 means the level is
     * not drawn in the ring, and slots holds eight x,y pairs read pairwise by action.
     */
    record Theme(SmoothTex left, SmoothTex fills, SmoothTex centre, SmoothTex sel, SmoothTex ring, int barX,
                 int barW, int valueRight, int levelBase, ResourceLocation levelFont, int epBase,
                 int presetBase, ResourceLocation presetFont, int presetColour, int tint,
                 int xpY, int xpFrom, int xpTo,
                 int[] slots /* x1,y1,... */) {

    }

    /**
     * Default skill slot positions: eight {@code x,y} pairs in native art coordinates.
     */
    private static final int[] ARC = {406, 598, 456, 588, 506, 581, 556, 577,
            672, 577, 722, 581, 772, 588, 822, 598};
    /**
     * Only styles added in the static block below count as themed; any other style gets null from
     * this map.
     */
    private static final Map<HudStyle, Theme> THEMES = new EnumMap<>(HudStyle.class);

    static {
        // Arguments follow put's order: barX, barW, valueRight, levelBase, levelFont, epBase,
        // presetBase, presetFont, presetColour, tint, xpY, xpFrom, xpTo, slots.
        put(HudStyle.SLIME, 200, 168, 368, 652, SANS_16, 566, 608, SANS_16, 0xFF06245E, 0xFF9BE6FF, 651, 0xFF22C98A, 0xFFB8FFD9, ARC);
        put(HudStyle.DEMON_LORD, 200, 168, 368, 647, CINZEL_16, 552, 614, CINZEL_16, 0xFFFFFFFF, 0xFFD9A84A, 654, 0xFFB8741A, 0xFFFFE9A8,
                new int[] {400, 598, 450, 580, 500, 598, 550, 580, 678, 580, 728, 598, 778, 580, 828, 598});
        put(HudStyle.TRUE_HERO, 208, 160, 368, 646, CINZEL_16, 560, 608, CINZEL_16, 0xFF0A1E5A, 0xFFFFD77A, 651, 0xFF2A7BFF, 0xFFBFEBFF, ARC);
        // levelBase 0 here, so vitals prints "LV n" ahead of the EP line instead of in the ring.
        put(HudStyle.STORM_DRAGON, 200, 168, 368, 0, CINZEL_16, 566, 616, CINZEL_16, 0xFF2A0E02, 0xFFF2C14E, 652, 0xFF1A5FB8, 0xFFD6F6FF,
                new int[] {404, 592, 454, 592, 504, 592, 554, 592, 674, 592, 724, 592, 774, 592, 824, 592});
        put(HudStyle.PREDATOR, 200, 168, 368, 645, CINZEL_14, 566, 602, CINZEL_16, 0xFFFFFFFF, 0xFFF9B8FF, 653, 0xFF8B3DFF, 0xFFF04BFF, new int[] {406, 580, 456, 590, 506, 597, 556, 600, 672, 600, 722, 597, 772, 590, 822, 580});
        put(HudStyle.GREAT_SAGE, 206, 156, 362, 643, CINZEL_12, 566, 604, CINZEL_12, 0xFFFFFFFF, 0xFF6FD3FF, 652, 0xFF1F78FF, 0xFFBFF0FF, ARC);

    }

    private ThemedHud() {
    }

    private static void put(HudStyle s, int barX, int barW, int valueRight, int levelBase, ResourceLocation levelFont,
                            int epBase, int presetBase, ResourceLocation presetFont, int presetColour,
                            int tint, int xpY, int xpFrom, int xpTo, int[] slots) {
        // Every texture path is built from the style's key, so each themed style needs its own
        // folder holding all five images.
        String d = "textures/gui/hud/" + s.key + "/";
        THEMES.put(s, new Theme(
                new SmoothTex(d + "left.png", 728, 328, 182, 82),
                new SmoothTex(d + "fills.png", 728, 328, 182, 82),
                new SmoothTex(d + "centre.png", 992, 344, 248, 86),
                new SmoothTex(d + "sel.png", 132, 132, 33, 33),
                new SmoothTex(d + "ring.png", 304, 304, 76, 76), barX, barW, valueRight, levelBase, levelFont,
                epBase, presetBase, presetFont, presetColour, tint, xpY, xpFrom, xpTo, slots));
    }

    /**
     * True when the base style from ThemedScenes.base has an entry, so a scene variant counts as
     * themed through its base.
     */
    public static boolean themed(HudStyle s) {
        s = ThemedScenes.base(s);
        return THEMES.containsKey(s);
    }

    static Theme theme(HudStyle s) {
        return THEMES.get(s);
    }

    /**
     * Draws text in the given font, aligned left (0), centred (1) or right (2) on x; returns its width.
     */
    private static int text(GuiGraphics g, String s, ResourceLocation font, float x, float y, int colour, int align, boolean shadow) {
        // The width is measured with the styled component, so alignment uses the chosen font. For
        // example, width 30 right-aligned at x 100 starts at 70.
        Font f = Minecraft.getInstance().font;
        Component c = Component.literal(s)
                .withStyle(Style.EMPTY.withFont(font));
        int w = f.width(c);
        g.drawString(f, c.getVisualOrderText(),
                x - (align == 1 ? w / 2f : align == 2 ? w : 0), y, colour, shadow);
        return w;
    }

    private static float frac(double v, double max) {
        // A max of zero or less gives 0 instead of dividing, and the result is clamped to 0..1: 15
        // of 20 gives 0.75, 25 of 20 gives 1.
        return max <= 0 ? 0f : (float) Math.max(0, Math.min(1, v / max));
    }

    /**
     * Converts a native art y coordinate to a display y relative to {@code base}.
     */
    private static float y(int base, float artY16) {
        // Art y 540 maps to base and distances are halved: 595 gives base + 27.5.
        return base + (artY16 - 540f) / 2f;
    }

    /**
     * Draws the left vitals block: the HP, magicule and aura bars with value text, the optional
     * shield line, the level and EP, and the status chip row above the block.
     */
    public static void vitals(GuiGraphics g, HudStyle s, HudLayout layout, HudModel m, TempestAnim a) {
        Theme t = THEMES.get(s);
        int left = LEFT_X, bottom = layout.hudHeight() - BLOCK_H;

        // The piece area starts 14 above the block so it includes the chip row drawn at bottom -
        // 12.
        HudPieces.begin(g, HudPieces.Piece.VITALS, left, bottom - 14, 182, 96);
        Draw.tex(g, t.left, left, bottom, 182, 82, 1);
        float[] fracs = {frac(m.hp, m.maxHp), frac(m.magicule, m.maxMagicule), frac(m.aura, m.maxAura)};
        String[] vals = {Fmt.shortNum(Math.ceil(Math.max(0, m.hp)))
                + (m.absorption > 0 ? "+" + Fmt.shortNum(Math.ceil(m.absorption)) : ""),
                Fmt.shortNum(m.magicule), Fmt.shortNum(m.aura)};
        String[] maxes = {Fmt.shortNum(m.maxHp), Fmt.shortNum(m.maxMagicule), Fmt.shortNum(m.maxAura)};

        for (int i = 0; i < 3; i++) {
            if (fracs[i] > 0) {
                // Fills at 99.9% or more snap to art x 376. Otherwise the end is barX + barW ×
                // fraction; for SLIME at 0.5 that is 200 + 84 = 284, giving a region (284 - 192) ×
                // 2 = 184 wide.
                float x2 = fracs[i] >= 0.999f ? 376f : t.barX + t.barW * fracs[i];
                // Fill strip cut from fills.png up to the bar's current end.
                Draw.texRegion(g, t.fills, left + 90, bottom + 25 + 18 * i,
                        360, 100 + 72 * i, (x2 - 192) * 2, 64);
            }
            // Value rows sit at art y 595, 631 and 667, raised 7 px: row 0 lands at bottom + 20.5.
            float ry = y(bottom, 595 + 36 * i) - 7;
            // The right edge for the value text comes from valueRight: 368 gives left + 178.
            float rx = left + (t.valueRight - 12) / 2f;
            // Right-aligned: the muted " / max" first, the value just left of it.
            int rw = text(g, " / " + maxes[i], SANS_8, rx, ry, (t.tint & 0x00FFFFFF) | 0xCC000000, 2, true);
            text(g, vals[i], SANS_8, rx - rw, ry, 0xFFFFFFFF, 2, true);
        }
        if (m.maxShp > 0) {
            // The line starts under the bar at (barX - 12) / 2 and is at most barW / 2 long,
            // scaled by shp over maxShp.
            float sx = left + (t.barX - 12) / 2f;
            // Thin SHP line under the bars.
            Draw.fill(g, sx, y(bottom, 614), sx + t.barW / 2f * frac(m.shp, m.maxShp), y(bottom, 614) + 1, 0xFF7FE9FF);
        }
        // Level number in the ring; EP line with the value in white and " / max" muted.
        if (t.levelBase > 0) {
            text(g, String.valueOf(m.xpLevel), t.levelFont, left + 50, y(bottom, t.levelBase) - 7, 0xFFFFFFFF, 1, false);
        }
        float pillX = left + 17;
        float pillY = y(bottom, t.epBase) - 7;
        if (t.levelBase == 0) // no ring → level goes in front of EP.
            pillX += text(g, "LV " + m.xpLevel + "   ", SANS_8, pillX, pillY, t.tint, 0, true);
        // cx advances by each drawn width, so "EP ", the value and " / max" follow one another.
        float cx = pillX + text(g, "EP ", SANS_8, pillX, pillY, t.tint, 0, true);
        cx += text(g, Fmt.shortNum(m.ep), SANS_8, cx, pillY, 0xFFFFFFFF, 0, true);
        text(g, " / " + Fmt.shortNum(m.maxEp), SANS_8, cx, pillY, (t.tint & 0x00FFFFFF) | 0xCC000000, 0, true);

        TempestVitals.chipRow(g, m, layout.tier(), a.now(), left + 2, bottom - 12, left + 182);
        HudPieces.end(g);
    }

    /**
     * Draws the centre action block: the XP line, eight skill slots and preset number when
     * enabled, the selection frame, hotbar and off-hand items, and the R/V sockets.
     */
    public static void action(GuiGraphics g, HudStyle s, DeltaTracker dt, Player player, HudLayout layout,
                              HudModel m, TempestAnim a, HotbarSlotPainter hotbarPainter, boolean showSkills) {
        Theme t = THEMES.get(s);
        HudLayout.Action ab = layout.action();
        // The 248-wide block is centred on the layout's action centre, so left is 124 to its left.
        int acx = ab.c(), left = acx - 124, bottom = layout.hudHeight() - BLOCK_H;
        HudPieces.begin(g, HudPieces.Piece.ACTION, left, bottom, 248, 86);
        Draw.tex(g, t.centre, left, bottom, 248, 86, 1);
        if (m.showXp && m.xpProgress > 0) {
            // The XP line is up to 194 px long from left + 27, with progress above 1 capped at
            // full.
            Draw.hGradient(g, left + 27, y(bottom, t.xpY),
                    left + 27 + 194f * Math.min(1f, m.xpProgress), y(bottom, t.xpY) + 1.5f, t.xpFrom, t.xpTo);
        }
        if (showSkills) {
            for (int k = 0; k < 8; k++) {
                g.pose().pushPose();
                // Slot art x is offset by 392 and halved, plus 2; ARC's first slot at 406 lands at
                // left + 9.
                g.pose().translate(left + (t.slots[2 * k] - 392) / 2f + 2, y(bottom, t.slots[2 * k + 1]) + 2, 0);
                TempestActionBlock.skillBare(g, k, a);
                g.pose().popPose();
            }
            // Active skill preset number.
            text(g, String.valueOf(HudSkills.activePreset() + 1), t.presetFont, acx,
                    y(bottom, t.presetBase) - 7, t.presetColour, 1, false);
        }
        // Selection frame over the selected hotbar slot.
        int sel = player == null ? 5 : player.getInventory().selected;
        // Slots are 22 apart and the 33-px frame starts 8 left of each item.
        Draw.tex(g, t.sel, left + 19 + 22 * sel, bottom + 55.5f, 33, 33, 1);
        if (player != null && hotbarPainter != null) {
            // Hotbar items are shifted half a pixel right.
            g.pose().pushPose();
            g.pose().translate(0.5f, 0, 0);
            // Slot numbers 1 to 9 go to the hotbar; the off-hand item gets the next number, 10.
            int sn = 1;
            for (int r = 0; r < 9; r++) {
                int sx = left + 27 + 22 * r;
                hotbarPainter.tensura_interface$paintSlot(g, sx, bottom + 64, dt, player,
                        player.getInventory().items.get(r),
                        sn++);
            }
            // Off-hand item in a shaded box left of the hotbar.
            var off = player.getOffhandItem();
            if (!off.isEmpty()) {
                // A 20×20 translucent box 21 px left of the block, with the item inset by 2.
                Draw.fill(g, left - 21, bottom + 62, left - 1, bottom + 82, 0x99000000);
                hotbarPainter.tensura_interface$paintSlot(g, left - 19, bottom + 64, dt, player, off, sn);
            }
            g.pose().popPose();
        }
        // R and V sockets at fixed offsets from the block.
        socket(g, ab.socketR(), left + 1, bottom + 63, () -> TempestActionBlock.socketR(g, layout.tier(), ab.socketR(), m));
        socket(g, ab.socketV(), left + 225, bottom + 63, () -> TempestActionBlock.socketV(g, layout.tier(), ab.socketV(), m));
        HudPieces.end(g);
    }

    private static void socket(GuiGraphics g, Rect r, int x, int y, Runnable fill) {
        // Moves the socket's content from its layout rect to (x, y); nothing for an empty rect.
        if (r.isEmpty())
            return;
        g.pose().pushPose();
        // The translation places the rect's top-left at (x, y); push and pop keep it from
        // affecting later drawing.
        g.pose().translate(x - r.x(), y - r.y(), 0);
        fill.run();
        g.pose().popPose();
    }

    /**
     * Draws the minimap ring art, with a backing pill when the layout has one.
     */
    public static void ring(GuiGraphics g, HudStyle s, HudLayout.Minimap mm) {
        s = ThemedScenes.base(s);
        Theme t = THEMES.get(s);
        if (!mm.pill().isEmpty())
            Draw.fill(g, mm.pill().x(), mm.pill().y(), mm.pill().right(), mm.pill().bottom(),
                    0xB3000000);
        // Ring art scaled to the minimap radius: 152 px for a radius of 56.
        float d = 152f * mm.r() / 56f;
        Draw.tex(g, t.ring, mm.cx() - d / 2, mm.cy() - d / 2, d, d, 1);
    }
}
