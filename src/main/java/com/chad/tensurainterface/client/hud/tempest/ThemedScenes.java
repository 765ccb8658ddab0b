/*
 * Builds one themed HUD scene per style in the static initializers at the bottom and registers
 * each in an EnumMap keyed by its style, which has and base query. vitals draws the VITALS blocks
 * of a scene and action draws the rest; for each block, begin pins it to the live HUD size, art
 * lays down the texture, stat fills and overlay, and then text lines, skill slots, hotbar and
 * chips are drawn before end undoes the transform. All scene positions are stored in doubled
 * reference coordinates and halved at draw time. Text lines cache their segments and rebuild them
 * only when a hash of the values they show changes. vitals and action dereference the looked-up
 * scene directly, so they expect a style for which has returns true.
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

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;

/**
 * Themed HUD frames: each scene places textured blocks, stat bars, text lines, skill slots and the hotbar on a 640x360
 * reference, with positions given in doubled (1280x720) coordinates.
 */
public final class ThemedScenes {

    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private ThemedScenes() {}

    /**
     * Every font id below is built through this in the tensura_interface namespace.
     */
    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura_interface", path);
    }

    /**
     * Font ids applied through Style.withFont in Line.add; SANS_8 carries labels, spacers and the
     * faint "/ max" halves.
     */
    private static final ResourceLocation SANS_8 = rl("sans_8");
    private static final ResourceLocation SANS_9 = rl("sans_9");
    private static final ResourceLocation SANS_10 = rl("sans_10");
    private static final ResourceLocation SANS_16 = rl("sans_16");
    private static final ResourceLocation SANS_20 = rl("sans_20");
    /**
     * Faces used for level and preset numbers in the layouts below.
     */
    private static final ResourceLocation CINZEL_8 = rl("heading_8");
    private static final ResourceLocation CINZEL_12 = rl("heading_l");
    private static final ResourceLocation CINZEL_14 = rl("heading_14");
    private static final ResourceLocation CINZEL_16 = rl("heading_xl16");
    /**
     * Default line colour, and the fixed colour of food and armor values.
     */
    private static final int WHITE = 0xFFFFFFFF;

    /** Anchor fractions that pin a block to the live HUD size. */
    private enum Pin {
        /**
         * For example, BC on an 854x480 HUD adds round(0.5 * 214) = 107 across and 1 * 120 = 120
         * down, keeping the block centred on the bottom edge.
         */
        TL(0F, 0F), TC(0.5F, 0F), TR(1F, 0F), ML(0F, 0.5F), MC(0.5F, 0.5F), BL(0F, 1F), BC(0.5F, 1F);
        /**
         * Fractions of the extra width and height beyond 640x360 that begin adds to a block's
         * position.
         */
        final float ax, ay;

        Pin(float ax, float ay) {
            this.ax = ax;
            this.ay = ay;
        }
    }

    /** A piece's art with optional fill and overlay textures, placed in doubled reference coordinates. */
    private record Block(HudPieces.Piece piece, Pin pin, int dy, int bx, int by, int bw, int bh,
            SmoothTex art, SmoothTex fills, SmoothTex over) {
    }

    /**
     * Used both as a line's alignment relative to its x and, in bar, as the side a strip fills
     * from.
     */
    private static final int START = 0, MIDDLE = 1, END = 2;

    /** A stat fill drawn from the block's fill texture: a rectangular strip or an arc band, sized by the stat fraction. */
    private record Bar(int block, int stat, boolean arc, boolean vertical,
            float a, float b, float c, float d, float from, float to, float pad) {
    }

    /**
     * Selects the values build hashes and the segments it writes for a line.
     */
    private enum Kind { HP, MP, AP, EP, LV_EP, LV_EP_MAX, LEVEL, FOOD, ARMOR, FOOD_ARMOR, EP_FOOD_ARMOR, PRESET }

    /**
     * Stat indices stored in Bar.stat; art reads 0 as health, 1 as magicule and any other value as
     * aura.
     */
    private static final int HP = 0, MP = 1, AP = 2;

    /**
     * A text line made of coloured segments in mixed fonts; it is rebuilt only when its key changes.
     */
    private static final class Line {
        final int block;
        final Kind kind;
        /**
         * x and base are doubled reference coordinates; align is START, MIDDLE or END.
         */
        final int x, base, align;
        final ResourceLocation face; // font for the line's main numbers
        final int colour;
        /**
         * Ten slots per line; EP_FOOD_ARMOR, the longest case in build, adds nine segments.
         */
        final FormattedCharSequence[] text = new FormattedCharSequence[10];
        final int[] width = new int[10];
        final int[] tint = new int[10]; // per-segment ARGB colour
        /**
         * n counts the segments in use and total sums their pixel widths, which lines uses for
         * alignment.
         */
        int n, total;
        /**
         * Sentinel so that the first build normally runs instead of returning early.
         */
        long key = Long.MIN_VALUE;

        Line(int block, Kind kind, int x, int base, int align, ResourceLocation face, int colour) {
            this.block = block;
            this.kind = kind;
            this.x = x;
            this.base = base;
            this.align = align;
            this.face = face;
            this.colour = colour;
        }

        /**
         * Styles the string with font f, measures it with the vanilla font, and appends it with
         * its colour while advancing n and total.
         */
        void add(Font font, String s, ResourceLocation f, int argb) {
            var seq = Component.literal(s).withStyle(Style.EMPTY.withFont(f)).getVisualOrderText();
            text[n] = seq;
            width[n] = font.width(seq);
            tint[n] = argb;
            total += width[n];
            n++;
        }
    }

    /**
     * One themed frame: block indices returned by block tie bars, lines, skill slots, the hotbar
     * and chips to a block.
     */
    private static final class Scene {
        final HudStyle style, base;
        final ThemedHud.Theme theme;
        final List<Block> blocks = new ArrayList<>();
        final List<Bar> bars = new ArrayList<>();
        final List<Line> lines = new ArrayList<>();
        SmoothTex sel;
        int[] slots;
        /**
         * -1 means no block holds the skill slots or hotbar, so the index comparisons in action
         * never match.
         */
        int slotBlock = -1, hotbarBlock = -1;
        /**
         * xpY of 0 turns the xp bar off, and xpGapTo not above xpGapFrom means the bar has no gap.
         */
        int cellY, xpFrom, xpTo, xpY, xpH, xpGapFrom, xpGapTo, sockL, sockR, sockY, offhandX;
        int chipBlock = -1, chipX, chipY, chipRight;
        /**
         * Five edge textures drawn by jaws, or null when the scene has none.
         */
        SmoothTex[] jaws;

        Scene(HudStyle style, HudStyle base) {
            this.style = style;
            this.base = base;
            // The theme of the base style supplies the label tint and the xp gradient colours.
            this.theme = ThemedHud.theme(base);
            // 66x66 doubled, drawn at 33x33 behind the selected hotbar slot.
            this.sel = tex("sel", 66, 66);
        }

        SmoothTex tex(String name, int w, int h) {
            // Textures live under the style's key; a 66-wide piece passes 132 and 33 as the width
            // arguments.
            return new SmoothTex("textures/gui/hud/" + style.key + "/" + name + ".png", w * 2, h * 2, w / 2, h / 2);
        }

        /**
         * The art, optional "_fills" and optional "_over" textures are all named after the piece
         * key and share its size; the returned index links later bars and lines to this block.
         */
        int block(HudPieces.Piece piece, Pin pin, int dy, int bx, int by, int bw, int bh, boolean fills, boolean over) {
            String s = piece.key;
            blocks.add(new Block(piece, pin, dy, bx, by, bw, bh, tex(s, bw, bh),
                    fills ? tex(s + "_fills", bw, bh) : null, over ? tex(s + "_over", bw, bh) : null));
            return blocks.size() - 1;
        }

        /**
         * a, b, c, d are the strip's left, top, right and bottom in doubled coordinates; from and
         * to are the fill edge at empty and at full.
         */
        void strip(int block, int stat, boolean vertical, float a, float b, float c, float d, float from, float to) {
            bars.add(new Bar(block, stat, false, vertical, a, b, c, d, from, to, 0));
        }

        /**
         * Stores centre in a, b and turns radius and half width into inner and outer radii, e.g.
         * 156 and 8 give 148 to 164; from is the start angle and to the sweep in degrees.
         */
        void arc(int block, int stat, float cx, float cy, float radius, float halfWidth, float from, float to, float pad) {
            bars.add(new Bar(block, stat, true, false, cx, cy, radius - halfWidth, radius + halfWidth, from, to, pad));
        }

        void line(int block, Kind kind, int x, int base, int align, ResourceLocation face, int colour) {
            lines.add(new Line(block, kind, x, base, align, face, colour));
        }

        /**
         * Lines without an explicit colour draw their main numbers white.
         */
        void line(int block, Kind kind, int x, int base, int align, ResourceLocation face) {
            line(block, kind, x, base, align, face, WHITE);
        }

        /**
         * Flat x, y pairs in doubled coordinates; action reads eight pairs, so sixteen values are
         * needed.
         */
        void skills(int block, int... slots) {
            this.slotBlock = block;
            this.slots = slots;
        }

        /**
         * cellY places the selection frame and item row; sockL, sockR and sockY place the resource
         * sockets; offhandX places the offhand slot.
         */
        void hotbar(int block, int cellY, int sockL, int sockR, int sockY, int offhandX) {
            this.hotbarBlock = block;
            this.cellY = cellY;
            this.sockL = sockL;
            this.sockR = sockR;
            this.sockY = sockY;
            this.offhandX = offhandX;
        }

        /**
         * A gap from gapFrom to gapTo is cut out of the bar so it can pass behind other art.
         */
        void xp(int from, int to, int y, int h, int gapFrom, int gapTo) {
            this.xpFrom = from;
            this.xpTo = to;
            this.xpY = y;
            this.xpH = h;
            this.xpGapFrom = gapFrom;
            this.xpGapTo = gapTo;
        }

        /**
         * Chips are drawn in the given block from left to right at row y, all in doubled
         * coordinates.
         */
        void chips(int block, int left, int y, int right) {
            this.chipBlock = block;
            this.chipX = left;
            this.chipY = y;
            this.chipRight = right;
        }
    }

    /**
     * Filled by the static initializers below when the class loads.
     */
    private static final Map<HudStyle, Scene> SCENES = new EnumMap<>(HudStyle.class);

    public static boolean has(HudStyle style) {
        return SCENES.containsKey(style);
    }

    /** The style a themed frame builds on, or the style itself when it has no scene. */
    public static HudStyle base(HudStyle style) {
        // Themed styles report their base style; other styles return themselves.
        Scene s = SCENES.get(style);
        return s == null ? style : s.base;
    }

    /**
     * Edge art goes first so every vitals block draws over it.
     */
    public static void vitals(GuiGraphics gg, HudStyle style, HudLayout l, HudModel m, TempestAnim a) {
        Scene s = SCENES.get(style);
        if (s.jaws != null) {
            jaws(gg, s, l);
        }
        for (int i = 0; i < s.blocks.size(); i++) {
            Block b = s.blocks.get(i);
            if (b.piece != HudPieces.Piece.VITALS) continue;
            begin(gg, b, l);
            art(gg, s, i, b, m);
            lines(gg, s, i, m, false);
            chips(gg, s, i, l, m, a);
            end(gg);
        }
    }

    /**
     * Draws every non-VITALS block; until ready is true, SKILLS blocks, skill slots and PRESET
     * lines are left out.
     */
    public static void action(GuiGraphics gg, HudStyle style, DeltaTracker dt, Player player, HudLayout l,
            HudModel m, TempestAnim a, HotbarSlotPainter paint, boolean ready) {
        Scene s = SCENES.get(style);
        for (int i = 0; i < s.blocks.size(); i++) {
            Block b = s.blocks.get(i);
            if (b.piece == HudPieces.Piece.VITALS) continue;
            if (b.piece == HudPieces.Piece.SKILLS && !ready) continue;
            begin(gg, b, l);
            art(gg, s, i, b, m);
            if (s.hotbarBlock == i) {
                hotbar(gg, s, dt, player, l, m, paint);
            }
            if (s.slotBlock == i && ready) {
                for (int k = 0; k < 8; k++) {
                    gg.pose().pushPose();
                    // Slot coordinates are halved and nudged 2 pixels, e.g. 435, 536 becomes
                    // 219.5, 270.
                    gg.pose().translate(s.slots[2 * k] / 2F + 2, s.slots[2 * k + 1] / 2F + 2, 0);
                    TempestActionBlock.skillBare(gg, k, a);
                    gg.pose().popPose();
                }
            }
            // Passing !ready hides the preset number while the skills are not drawn.
            lines(gg, s, i, m, !ready);
            chips(gg, s, i, l, m, a);
            end(gg);
        }
    }

    /** Pins the block's 640x360 reference position to the live HUD size and translates into that space. */
    private static void begin(GuiGraphics gg, Block b, HudLayout l) {
        // Only the extra width beyond 640 moves the block, so at exactly 640x360 every pin gives
        // zero.
        int ox = Math.round(b.pin.ax * (l.hudWidth() - 640));
        // dy is doubled too, so Great Sage's dy of 40 moves its vitals down 20 pixels.
        int oy = Math.round(b.pin.ay * (l.hudHeight() - 360) + b.dy / 2F);
        // HudPieces.begin receives the block's rectangle in live HUD pixels, before the pose
        // moves.
        HudPieces.begin(gg, b.piece, ox + b.bx / 2, oy + b.by / 2, b.bw / 2, b.bh / 2);
        gg.pose().pushPose();
        // From here on, drawing uses halved reference coordinates; end must be called to pop this
        // pose.
        gg.pose().translate(ox, oy, 0);
    }

    /**
     * Undoes begin in reverse order: the pose first, then the piece.
     */
    private static void end(GuiGraphics gg) {
        gg.pose().popPose();
        HudPieces.end(gg);
    }

    private static void art(GuiGraphics gg, Scene s, int block, Block b, HudModel m) {
        // Base art first, then one fill per bar owned by this block, then the overlay on top.
        Draw.tex(gg, b.art, b.bx / 2F, b.by / 2F, b.bw / 2F, b.bh / 2F, 1F);
        if (b.fills != null) {
            for (int i = 0; i < s.bars.size(); i++) {
                Bar bar = s.bars.get(i);
                if (bar.block == block) {
                    // Creative mode shows the health bar full whatever the health is.
                    float value = bar.stat == HP ? (m.creative ? 1F : m.hpFrac)
                            : bar.stat == MP ? m.magiculeFrac : m.auraFrac;
                    // Values are clamped to 0..1 so a stat above its maximum never draws past the
                    // full shape.
                    bar(gg, b, bar, Math.max(0F, Math.min(1F, value)));
                }
            }
        }
        if (b.over != null) {
            Draw.tex(gg, b.over, b.bx / 2F, b.by / 2F, b.bw / 2F, b.bh / 2F, 1F);
        }
    }

    private static void bar(GuiGraphics gg, Block b, Bar bar, float value) {
        // An empty stat draws nothing; from 0.999 on the bar counts as full.
        if (value <= 0) return;
        boolean full = value >= 0.999F;
        if (bar.arc) {
            // Start angle padded back by the pad; the sweep grows by the pad, and by another when full.
            float lead = bar.to < 0 ? -bar.pad : bar.pad;
            // Slime HP at half: lead 6, start 195 - 6 = 189 degrees, sweep 150 * 0.5 + 6 = 81
            // degrees; a negative sweep flips the lead so the pad stays on the outer side.
            double a0 = Math.toRadians(bar.from - lead);
            double a1 = Math.toRadians(bar.to * value + lead + (full ? lead : 0));
            Draw.texArc(gg, b.fills, b.bx / 2F, b.by / 2F, bar.a / 2F, bar.b / 2F, bar.c / 2F, bar.d / 2F, a0, a1);
            return;
        }
        // Demon Lord HP at 0.25: 590 + (250 - 590) * 0.25 = 505.
        float edge = bar.from + (bar.to - bar.from) * value;
        // A strip whose to lies below from fills from its far side, e.g. Storm Dragon's vertical
        // bars grow upward from 690.
        float start = bar.to > bar.from ? START : END;
        float a = bar.a, b2 = bar.b, c = bar.c, d = bar.d;
        // When full the whole rectangle is drawn, so the fill meets the art edge even if from and
        // to are inset.
        if (!full) {
            if (bar.vertical) {
                if (start == START) {
                    d = edge;
                } else {
                    b2 = edge;
                }
            } else {
                if (start == START) {
                    c = edge;
                } else {
                    a = edge;
                }
            }
        }
        // The fill texture is stored at twice the doubled size, so offsets from the block origin
        // are doubled into texels, e.g. 505 - 236 = 269 gives u0 538.
        int u0 = Math.round((a - b.bx) * 2), v0 = Math.round((b2 - b.by) * 2);
        int u1 = Math.round((c - b.bx) * 2), v1 = Math.round((d - b.by) * 2);
        // u0 / 4 turns texels back into GUI pixels: 118 + 134.5 = 252.5, which is 505 halved.
        Draw.texRegion(gg, b.fills, b.bx / 2F + u0 / 4F, b.by / 2F + v0 / 4F, u0, v0, u1 - u0, v1 - v0);
    }

    // ---- Text -----------------------------------------------------------------------------------

    private static void lines(GuiGraphics gg, Scene s, int block, HudModel m, boolean skip) {
        Font font = Minecraft.getInstance().font;
        for (int i = 0; i < s.lines.size(); i++) {
            Line line = s.lines.get(i);
            // && binds tighter than ||, so skip only hides PRESET lines.
            if (line.block != block || skip && line.kind == Kind.PRESET) continue;
            build(font, s, line, m);
            // MIDDLE centres the whole line on x and END ends it at x, using the summed segment
            // width.
            float x = line.x / 2F - (line.align == MIDDLE ? line.total / 2F : line.align == END ? line.total : 0);
            // base acts as a baseline; moving up 7 pixels gives the top that drawString expects.
            float y = line.base / 2F - 7;
            // Level and preset numbers are drawn without a shadow.
            boolean shadow = line.kind != Kind.LEVEL && line.kind != Kind.PRESET;
            for (int j = 0; j < line.n; j++) {
                gg.drawString(font, line.text[j], x, y, line.tint[j], shadow);
                x += line.width[j];
            }
        }
    }

    /**
     * Folds one value into the key with a 31 multiplier; long overflow wraps as usual in Java.
     */
    private static long mix(long key, double v) {
        return key * 31 + Double.doubleToLongBits(v);
    }

    private static void build(Font font, Scene s, Line line, HudModel m) {
        // Each kind has its own seed; hp, absorption and shield are ceiled and ep, magicule and
        // aura floored, so changes inside one whole unit give the same key.
        long key = switch (line.kind) {
            case HP -> mix(mix(mix(mix(mix(1, Math.ceil(m.hp)), m.maxHp), Math.ceil(m.absorption)), Math.ceil(m.shp)), m.maxShp);
            case MP -> mix(mix(2, Math.floor(m.magicule)), m.maxMagicule);
            case AP -> mix(mix(3, Math.floor(m.aura)), m.maxAura);
            case EP -> mix(mix(4, Math.floor(m.ep)), m.maxEp);
            case LV_EP, LV_EP_MAX -> mix(mix(mix(5, Math.floor(m.ep)), m.maxEp), m.xpLevel);
            case LEVEL -> mix(6, m.xpLevel);
            case FOOD -> mix(7, m.food);
            case ARMOR -> mix(8, m.armor);
            case FOOD_ARMOR -> mix(mix(9, m.food), m.armor);
            case EP_FOOD_ARMOR -> mix(mix(mix(mix(10, Math.floor(m.ep)), m.maxEp), m.food), m.armor);
            case PRESET -> mix(11, HudSkills.activePreset());
        };
        // Unchanged values reuse the cached segments and widths.
        if (key == line.key) return;
        line.key = key;
        // Clearing n and total restarts the arrays from slot zero.
        line.n = 0;
        line.total = 0;
        int tint = s.theme.tint();
        int faint = 0xCC000000 | (tint & 0xFFFFFF); // the "/ max" half at 80% alpha

        switch (line.kind) {
            case HP -> {
                // hp 12.3 with absorption 4 and max 20 gives "13+4" and " / 20"; hp below zero
                // shows 0.
                pair(font, line, Fmt.shortNum(Math.ceil(Math.max(0, m.hp))) + (m.absorption > 0 ? "+" + Fmt.shortNum(Math.ceil(m.absorption)) : ""), Fmt.shortNum(m.maxHp), faint);
                // The shield segment, drawn in cyan, appears only when a shield maximum exists.
                if (m.maxShp > 0) {
                    line.add(font, "  " + Fmt.shortNum(Math.ceil(m.shp)), SANS_8, 0xFF7FE9FF);
                }
            }
            case MP -> pair(font, line, Fmt.shortNum(m.magicule), Fmt.shortNum(m.maxMagicule), faint);
            case AP -> pair(font, line, Fmt.shortNum(m.aura), Fmt.shortNum(m.maxAura), faint);
            case EP -> ep(font, line, m, tint, faint);
            case LV_EP, LV_EP_MAX -> {
                line.add(font, I18n.get("tensura_interface.hud.level_short", new Object[0]) + " ", SANS_8, tint);
                line.add(font, String.valueOf(m.xpLevel), line.face, line.colour);
                line.add(font, "   ", SANS_8, tint);
                ep(font, line, m, tint, faint);
                // LV_EP drops the "/ max" segment
                if (line.kind == Kind.LV_EP) {
                    // ep ends with the "/ max" segment, so dropping the last one removes it and
                    // keeps total in step.
                    line.n--;
                    line.total -= line.width[line.n];
                }
            }
            case LEVEL -> line.add(font, String.valueOf(m.xpLevel), line.face, line.colour);
            case FOOD -> stat(font, line, "tensura_interface.hud.food", m.food, tint);
            case ARMOR -> stat(font, line, "tensura_interface.hud.armor", m.armor, tint);
            case FOOD_ARMOR -> {
                stat(font, line, "tensura_interface.hud.food", m.food, tint);
                line.add(font, "   ", SANS_8, tint);
                stat(font, line, "tensura_interface.hud.armor", m.armor, tint);
            }
            case EP_FOOD_ARMOR -> {
                ep(font, line, m, tint, faint);
                line.add(font, "      ", SANS_8, tint);
                stat(font, line, "tensura_interface.hud.food", m.food, tint);
                line.add(font, "      ", SANS_8, tint);
                stat(font, line, "tensura_interface.hud.armor", m.armor, tint);
            }
            // The stored preset is shown plus one, so index 0 reads "1".
            case PRESET -> line.add(font, String.valueOf(HudSkills.activePreset() + 1), line.face, line.colour);
        }
    }

    /**
     * The current value uses the line's face and colour; the maximum uses SANS_8 in the faint
     * tint.
     */
    private static void pair(Font font, Line line, String cur, String max, int faint) {
        line.add(font, cur, line.face, line.colour);
        line.add(font, " / " + max, SANS_8, faint);
    }

    /**
     * Adds exactly three segments, label, value and max, in that order, which the LV_EP trim
     * depends on.
     */
    private static void ep(Font font, Line line, HudModel m, int tint, int faint) {
        line.add(font, I18n.get("tensura_interface.hud.ep", new Object[0]) + " ", SANS_8, tint);
        line.add(font, Fmt.shortNum(m.ep), line.face, line.colour);
        line.add(font, " / " + Fmt.shortNum(m.maxEp), SANS_8, faint);
    }

    /**
     * Two segments: the translated label in the theme tint, then the value.
     */
    private static void stat(Font font, Line line, String key, int value, int labelTint) {
        line.add(font, I18n.get(key, new Object[0]) + " ", SANS_8, labelTint);
        // The value is always drawn white.
        line.add(font, String.valueOf(value), SANS_8, WHITE);
    }

    // ---- Hotbar / sockets -------------------------------------------------------------------------

    private static void hotbar(GuiGraphics gg, Scene s, DeltaTracker dt, Player player, HudLayout l,
            HudModel m, HotbarSlotPainter paint) {
        ThemedHud.Theme th = s.theme;

        // Only scenes that called xp get a bar, and only while xp is shown and above zero.
        if (s.xpY > 0 && m.showXp && m.xpProgress > 0F) {
            // Demon Lord at half progress: 430 + 420 * 0.5 = 640, so it draws 430 to 624; the part
            // after the gap, 656 to 640, is empty and skipped.
            float edge = s.xpFrom + (s.xpTo - s.xpFrom) * Math.min(1F, m.xpProgress);
            if (s.xpGapTo > s.xpGapFrom) {
                xp(gg, s, s.xpFrom, Math.min(edge, s.xpGapFrom), th);
                xp(gg, s, s.xpGapTo, edge, th);
            } else {
                xp(gg, s, s.xpFrom, edge, th);
            }
        }

        // Without a player the frame rests on slot 5.
        int sel = player == null ? 5 : player.getInventory().selected;
        // Slots step 44 doubled units; the 33-pixel frame centre, 215 + 22 * sel + 16.5, lines up
        // with the half-pixel-shifted item centre 223 + 22 * sel + 8.5.
        Draw.tex(gg, s.sel, (430 + 44 * sel) / 2F, (s.cellY - 13) / 2F, 33, 33, 1F);

        int cy = s.cellY / 2 + 2;
        if (player != null && paint != null) {
            // Half-pixel shift for the item row.
            gg.pose().pushPose();
            gg.pose().translate(0.5F, 0, 0);
            // Hotbar slots get keys 1 to 9 and the offhand gets 10.
            int key = 1;
            for (int i = 0; i < 9; i++) {
                paint.tensura_interface$paintSlot(gg, 223 + 22 * i, cy, dt, player, player.getInventory().items.get(i), key++);
            }
            gg.pose().popPose();
            var off = player.getOffhandItem();
            // The offhand slot appears only when holding something, on a dark backing 2 pixels
            // larger on each side.
            if (!off.isEmpty()) {
                int ox = s.offhandX / 2;
                Draw.fill(gg, ox - 2, cy - 2, ox + 18, cy + 18, 0x99000000);
                paint.tensura_interface$paintSlot(gg, ox, cy, dt, player, off, key);
            }
        }

        HudLayout.Action action = l.action();
        // The R socket goes to sockL and the V socket to sockR.
        socket(gg, action.socketR(), s.sockL, s.sockY, l, m, true);
        socket(gg, action.socketV(), s.sockR, s.sockY, l, m, false);
    }

    /** Draws one xp gradient segment between two doubled reference x positions. */
    private static void xp(GuiGraphics gg, Scene s, float from, float to, ThemedHud.Theme th) {
        // Empty or reversed spans draw nothing, which lets hotbar pass the cut-off part of a
        // gapped bar.
        if (to > from) {
            Draw.hGradient(gg, from / 2F, s.xpY / 2F, to / 2F, (s.xpY + s.xpH) / 2F, th.xpFrom(), th.xpTo());
        }
    }

    /** Draws a resource socket moved from its layout rect to its scene position. */
    private static void socket(GuiGraphics gg, Rect rect, int x, int y, HudLayout l, HudModel m, boolean right) {
        // An empty layout rect means there is no socket to draw.
        if (rect.isEmpty()) return;
        gg.pose().pushPose();
        // Shifts the socket from its layout rect origin onto the scene position.
        gg.pose().translate(x / 2F - rect.x(), y / 2F - rect.y(), 0);
        if (right) {
            TempestActionBlock.socketR(gg, l.tier(), rect, m);
        } else {
            TempestActionBlock.socketV(gg, l.tier(), rect, m);
        }
        gg.pose().popPose();
    }

    private static void chips(GuiGraphics gg, Scene s, int block, HudLayout l, HudModel m, TempestAnim a) {
        // Chips draw only inside the block picked by chips(), at halved coordinates.
        if (s.chipBlock != block) return;
        TempestVitals.chipRow(gg, m, l.tier(), a.now(), s.chipX / 2, s.chipY / 2, s.chipRight / 2);
    }

    /** Edge art drawn unpinned along the top and bottom corners of the live HUD size. */
    private static void jaws(GuiGraphics gg, Scene s, HudLayout l) {
        // Corners are fixed at half their doubled size; the top middle stretches across w - 344
        // between them.
        int w = l.hudWidth(), h = l.hudHeight();
        Draw.tex(gg, s.jaws[0], 0, 0, 172, 46, 1F);
        Draw.tex(gg, s.jaws[1], 172, 0, w - 344, 46, 1F);
        Draw.tex(gg, s.jaws[2], w - 172, 0, 172, 46, 1F);
        Draw.tex(gg, s.jaws[3], 0, h - 40, 186, 40, 1F);
        Draw.tex(gg, s.jaws[4], w - 186, h - 40, 186, 40, 1F);
    }

    // ---- Layouts ----------------------------------------------------------------------------------

    private static Scene scene(HudStyle style, HudStyle base) {
        // Each scene registers itself before the initializer fills it in.
        Scene s = new Scene(style, base);
        SCENES.put(style, s);
        return s;
    }

    // Skill slot positions along the Great Sage arc.
    private static final int[] ARC = {406, 598, 456, 588, 506, 581, 556, 577, 672, 577, 722, 581, 772, 588, 822, 598};

    // Slime dome
    static {
        Scene s = scene(HudStyle.SLIME_DOME, HudStyle.SLIME);
        // Bottom-centred vitals with fill textures and no overlay.
        int vitals = s.block(HudPieces.Piece.VITALS, Pin.BC, 0, 292, 468, 532, 192, true, false);
        int skills = s.block(HudPieces.Piece.SKILLS, Pin.BC, 0, 420, 394, 440, 200, false, false);
        int act = s.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 648, 428, 72, false, false);

        // Three concentric bands, 148 to 164, 132 to 148 and 116 to 132, each starting at 195
        // degrees and sweeping 150.
        s.arc(vitals, HP, 640, 646, 156, 8, 195, 150, 6);
        s.arc(vitals, MP, 640, 646, 140, 8, 195, 150, 6);
        s.arc(vitals, AP, 640, 646, 124, 8, 195, 150, 6);
        s.line(vitals, Kind.HP, 468, 603, END, SANS_8);
        s.line(vitals, Kind.MP, 468, 625, END, SANS_8);
        s.line(vitals, Kind.AP, 468, 647, END, SANS_8);
        s.line(vitals, Kind.EP, 814, 603, START, SANS_8);
        s.line(vitals, Kind.FOOD, 814, 625, START, SANS_8);
        s.line(vitals, Kind.ARMOR, 814, 647, START, SANS_8);
        s.line(vitals, Kind.LEVEL, 640, 618, MIDDLE, SANS_20);
        // The preset number sits on the skills block in a dark blue face.
        s.line(skills, Kind.PRESET, 640, 443, MIDDLE, SANS_16, 0xFF06245E);

        // Eight slots in a dome, mirrored around x 640.
        s.skills(skills, 435, 536, 472, 482, 524, 444, 566, 428, 662, 428, 704, 444, 756, 482, 793, 536);
        s.hotbar(act, 666, 390, 846, 666, 350);
        // Zero gap values leave the xp bar whole.
        s.xp(446, 834, 654, 3, 0, 0);
        s.chips(vitals, 300, 566, 430);
    }

    // Demon Lord crest
    static {
        Scene s = scene(HudStyle.DEMON_LORD_CREST, HudStyle.DEMON_LORD);
        int vitals = s.block(HudPieces.Piece.VITALS, Pin.BC, 0, 236, 496, 808, 184, true, false);
        int act = s.block(HudPieces.Piece.ACTION, Pin.BC, 0, 212, 636, 856, 84, false, false);

        // HP empties toward the right: its edge runs from 590 at empty to 250 at full.
        s.strip(vitals, HP, false, 236, 574, 594, 618, 590, 250);
        // MP and AP fill rightward from just inside the art's left edge at 686.
        s.strip(vitals, MP, false, 686, 572, 1036, 597, 690, 1022);
        s.strip(vitals, AP, false, 686, 597, 1012, 622, 690, 998);
        s.line(vitals, Kind.HP, 584, 578, END, SANS_9);
        s.line(vitals, Kind.MP, 696, 575, START, SANS_9);
        s.line(vitals, Kind.AP, 696, 630, START, SANS_9);
        s.line(vitals, Kind.EP, 640, 516, MIDDLE, SANS_8);
        s.line(vitals, Kind.FOOD_ARMOR, 272, 626, START, SANS_8);
        s.line(vitals, Kind.LEVEL, 640, 609, MIDDLE, CINZEL_16);
        s.line(act, Kind.PRESET, 640, 660, MIDDLE, SANS_8);

        // Skill slots sit on the action block, four each side, so their drawing waits on ready as
        // well.
        s.skills(act, 222, 666, 274, 666, 326, 666, 378, 666, 850, 666, 902, 666, 954, 666, 1006, 666);
        s.hotbar(act, 672, 174, 1062, 670, 134);
        // The xp bar breaks between 624 and 656.
        s.xp(430, 850, 654, 2, 624, 656);
        s.chips(vitals, 272, 544, 552);
    }

    // True Hero sword
    static {
        Scene s = scene(HudStyle.TRUE_HERO_SWORD, HudStyle.TRUE_HERO);
        // Top-centred vitals with both fill and overlay textures.
        int vitals = s.block(HudPieces.Piece.VITALS, Pin.TC, 0, 340, 16, 600, 144, true, true);
        int skills = s.block(HudPieces.Piece.SKILLS, Pin.ML, 0, 16, 122, 124, 524, false, false);
        int act = s.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 644, 428, 68, false, false);

        s.strip(vitals, HP, false, 420, 30, 940, 86, 432, 924);
        // MP fills leftward from 612 toward 432, mirroring AP on the right.
        s.strip(vitals, MP, false, 420, 104, 616, 144, 612, 432);
        s.strip(vitals, AP, false, 664, 104, 860, 144, 668, 848);
        s.line(vitals, Kind.HP, 640, 94, MIDDLE, SANS_10);
        s.line(vitals, Kind.MP, 424, 130, END, SANS_8);
        s.line(vitals, Kind.AP, 856, 130, START, SANS_8);
        s.line(vitals, Kind.EP_FOOD_ARMOR, 640, 166, MIDDLE, SANS_8);
        s.line(vitals, Kind.LEVEL, 640, 130, MIDDLE, CINZEL_8);
        s.line(skills, Kind.PRESET, 56, 167, MIDDLE, CINZEL_12, 0xFF0A1E5A);

        // A vertical column at x 30, one slot every 56 units.
        s.skills(skills, 30, 194, 30, 250, 30, 306, 30, 362, 30, 418, 30, 474, 30, 530, 30, 586);
        s.hotbar(act, 664, 394, 842, 664, 354);
        s.xp(446, 834, 651, 2, 0, 0);
        s.chips(act, 446, 624, 834);
    }

    // Storm Dragon horns
    static {
        Scene s = scene(HudStyle.STORM_DRAGON_HORNS, HudStyle.STORM_DRAGON);
        int vitals = s.block(HudPieces.Piece.VITALS, Pin.BL, 0, 24, 392, 356, 324, true, true);
        int skills = s.block(HudPieces.Piece.SKILLS, Pin.TR, 0, 1132, 16, 140, 516, false, false);
        int act = s.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 644, 428, 68, false, false);

        // Vertical strips filling upward from 690, side by side.
        s.strip(vitals, HP, true, 150, 396, 195, 700, 690, 410);
        s.strip(vitals, MP, true, 195, 396, 235, 700, 690, 450);
        s.strip(vitals, AP, true, 235, 396, 280, 700, 690, 490);
        s.line(vitals, Kind.HP, 292, 622, START, SANS_9);
        s.line(vitals, Kind.MP, 292, 652, START, SANS_9);
        s.line(vitals, Kind.AP, 292, 682, START, SANS_9);
        s.line(vitals, Kind.LV_EP, 40, 566, START, SANS_8);
        s.line(vitals, Kind.FOOD_ARMOR, 292, 704, START, SANS_8);
        s.line(skills, Kind.PRESET, 1230, 68, MIDDLE, CINZEL_14, 0xFF2A0E02);

        s.skills(skills, 1204, 98, 1204, 152, 1204, 206, 1204, 260, 1204, 314, 1204, 368, 1204, 422, 1204, 476);
        // Sockets sit next to each other right of the hotbar, with the offhand beyond them at 942.
        s.hotbar(act, 664, 842, 890, 664, 942);
        s.xp(446, 834, 652, 2, 0, 0);
        s.chips(vitals, 292, 568, 440);
    }

    // Predator maw
    static {
        Scene s = scene(HudStyle.PREDATOR_MAW, HudStyle.PREDATOR);
        // Wide bottom-centred band; this scene never calls xp, so it has no xp bar.
        int vitals = s.block(HudPieces.Piece.VITALS, Pin.BC, 0, 96, 598, 1088, 64, true, false);
        int skills = s.block(HudPieces.Piece.SKILLS, Pin.TC, 0, 350, 20, 580, 116, false, false);
        int act = s.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 650, 428, 62, false, false);

        s.strip(vitals, HP, false, 190, 608, 1090, 636, 200, 1080);
        s.strip(vitals, MP, false, 190, 636, 640, 662, 200, 632);
        s.strip(vitals, AP, false, 640, 636, 1090, 662, 648, 1080);
        s.line(vitals, Kind.HP, 270, 613, START, SANS_9);
        s.line(vitals, Kind.MP, 190, 654, END, SANS_8);
        s.line(vitals, Kind.AP, 1090, 654, START, SANS_8);
        s.line(vitals, Kind.FOOD_ARMOR, 1080, 612, END, SANS_8);
        // Level and EP with its maximum appear on the skills block.
        s.line(skills, Kind.LV_EP_MAX, 640, 148, MIDDLE, SANS_8);
        s.line(skills, Kind.PRESET, 640, 84, MIDDLE, CINZEL_16);

        s.skills(skills, 362, 30, 418, 34, 474, 38, 530, 42, 698, 42, 754, 38, 810, 34, 866, 30);
        s.hotbar(act, 664, 394, 842, 664, 354);
        s.chips(vitals, 400, 590, 900);
        // The five jaw pieces, in the order jaws indexes them, sized in doubled units.
        s.jaws = new SmoothTex[] {s.tex("jaw_tl", 344, 92), s.tex("jaw_tm", 8, 92), s.tex("jaw_tr", 344, 92),
                s.tex("jaw_bl", 372, 80), s.tex("jaw_br", 372, 80)};
    }

    // Great Sage reticle
    static {
        Scene s = scene(HudStyle.GREAT_SAGE_RETICLE, HudStyle.GREAT_SAGE);
        // Centred reticle moved 20 pixels down by its dy.
        int vitals = s.block(HudPieces.Piece.VITALS, Pin.MC, 40, 416, 164, 448, 336, true, false);
        int skills = s.block(HudPieces.Piece.SKILLS, Pin.BC, 0, 396, 540, 488, 112, false, false);
        int act = s.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 644, 428, 68, false, false);

        // All three share radius 110 with half width 9, giving a 101 to 119 band; MP and AP sweep
        // in the negative direction.
        s.arc(vitals, HP, 640, 320, 110, 9, 135, 90, 2);
        s.arc(vitals, MP, 640, 320, 110, 9, 45, -90, 2);
        s.arc(vitals, AP, 640, 320, 110, 9, 120, -60, 2);
        s.line(vitals, Kind.HP, 486, 334, END, SANS_10);
        s.line(vitals, Kind.MP, 794, 334, START, SANS_10);
        s.line(vitals, Kind.AP, 640, 478, MIDDLE, SANS_10);
        s.line(vitals, Kind.EP, 640, 160, MIDDLE, SANS_8);
        s.line(vitals, Kind.LEVEL, 640, 160 + 31, MIDDLE, CINZEL_8);
        s.line(skills, Kind.PRESET, 640, 605, MIDDLE, CINZEL_12);
        s.line(act, Kind.FOOD, 386, 690, END, SANS_8);
        s.line(act, Kind.ARMOR, 894, 690, START, SANS_8);

        // Slots follow the shared ARC positions.
        s.skills(skills, ARC);
        s.hotbar(act, 664, 394, 842, 664, 286);
        s.xp(446, 834, 652, 2, 0, 0);
        // Chips sit on the action block left of the hotbar.
        s.chips(act, 290, 636, 396);
    }
}
