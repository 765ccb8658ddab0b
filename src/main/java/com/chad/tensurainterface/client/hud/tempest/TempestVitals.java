package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.model.HudModel;
import com.chad.tensurainterface.client.hud.model.StatusFlags;
import com.chad.tensurainterface.client.hud.render.GuiMesh;
import com.chad.tensurainterface.client.hud.render.GuiShapes;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.Ui;
import com.chad.tensurainterface.client.ui.UiFonts;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.joml.Matrix4f;

/**
 * The Tempest vitals widget: the HP orb, the magicule and aura tubes, and the
 * chip row of secondary stats.
 *
 * <p>The HP orb is a vessel: glass, a filling liquid, a housing and an
 * optional SHP ring. The MP/AP tubes are a simpler family: a rail, a filler
 * painted over the filled width, glass and a cap at the end.</p>
 */
public final class TempestVitals {

    private TempestVitals() {
    }

    /**
     * The orb's liquid family, picked from the model's primary HP tint, with
     * creative winning.
     */
    public enum Liquid {
        /**
         * liquidColour paints HP and CREATIVE with their own ramps before reading colour, so only
         * the status liquids use this field.
         */
        HP(0x00000000), POISON(0xFF6BBF2A), FATAL_POISON(0xFF2E7A1A),
        WITHER(0xFF3A3340), FROZEN(0xFF8FD8FF), INFECTION(0xFF8A9A3A),
        CORROSION(0xFFB8C83A), CURSE(0xFF5A2A7A),
        CREATIVE(0x00000000);

        public final int colour;

        Liquid(int colour) {
            this.colour = colour;
        }

        /** The liquid the model's primary HP tint names, with creative winning. */
        public static Liquid of(int status, boolean creative) {
            if (creative) return CREATIVE;
            // Only these single values map to a status liquid. Anything else, including 0 or a
            // combination of values, draws as HP.
            return switch (StatusFlags.primaryHpTint(status)) {
                case 1 -> POISON;
                case 2 -> WITHER;
                case 4 -> FROZEN;
                case 8 -> FATAL_POISON;
                case 16 -> INFECTION;
                case 32 -> CORROSION;
                case 64 -> CURSE;
                default -> HP;
            };
        }
    }

    /** One orb's paint inputs. */
    public static final class OrbLook {
        public float level, ghostTop = -1, ghostAlpha;
        public float absorption, severance;
        public Liquid liquid = Liquid.HP;
        public boolean low, hardcore;
        /** Armour fraction and its end-flash strength. */
        public float shp, shpFlash;
        /** Tints the SHP ring hue only. */
        public int shpTint;
        /** False when there is no SHP ring to draw. */
        public boolean ring = true;
        /** Whether the HP numerals are drawn. */
        public boolean numbers = true;
        /** Pre-formatted HP strings. */
        public String hpText = "", maxText = "", absorbText = "";
        /** Regeneration (status bit 12) or a live mote burst. */
        public boolean regenerating;
        /** 0→1 mote burst progress, or negative for none. */
        public float motes = -1f;
        /** The shared UI clock for liquid waves (NaN = frozen). */
        public float t;
    }

    /** One tube's paint inputs. */
    public static final class TubeLook {
        /** True = magicule tube; false = aura tube. */
        public boolean magicule = true;
        public float frac, ghostTop = -1, ghostAlpha;
        /** Pre-formatted value string in the configured style. */
        public String value = "";
        public boolean sealed;
        /** Shimmer phase offset so the two tubes' sweeps stagger. */
        public long shimmerOffset;
        /** Whether the value is drawn. */
        public boolean numbers = true;
        /** The CVD pattern across the filled width. */
        public boolean cvd;
    }

    /**
     * One stat chip. {@code underline} draws a fill rule (0..1) under the
     * value, negative for none. {@code priority} decides what survives a full
     * row: -1 never drops, higher sheds first.
     */
    public record Chip(Sprite glyph, String value, int colour, String value2, int colour2,
                       float underline, boolean pulse, int priority) {
        /**
         * Example: a value with width 20 and a value2 with width 10 gives 11 + 19 + 3 + 9 = 42px.
         */
        int width() {
            // 11px glyph box + value, plus 3px gap + second value when present.
            int w = 11 + TextStyles.width(value) - 1;
            if (!value2.isEmpty()) {
                w += 3 + TextStyles.width(value2) - 1;
            }
            return w;
        }
    }

    /**
     * Reused on every call instead of being allocated. orbOnly and fillTube rewrite every field
     * before painting, so only AP.shimmerOffset set in render survives between those writes.
     */
    private static final OrbLook ORB = new OrbLook();
    private static final TubeLook MP = new TubeLook();
    private static final TubeLook AP = new TubeLook();

    /** Paints the whole vitals block into the layout's rects. */
    public static void render(GuiGraphics g, HudLayout layout, HudModel m,
                               TempestAnim anim) {
        HudLayout.Vitals v = layout.vitals();
        HudTier tier = layout.tier();
        long now = anim.now();

        // Paint order: rail, tubes, collar, orb, then chips. Each layer covers the ones before it.
        rail(g, tier, v.rail());
        // The magicule tube is sealed by any of the status bits 0xe000, the
        // aura tube by bit 0x4000.
        fillTube(MP, true, anim.mp.value(), anim.mpGhost, m.magiculeFrac,
            now, m.magicule, m.maxMagicule, v.valueStyle(),
            (m.status & 0xE000) != 0);
        fillTube(AP, false, anim.ap.value(), anim.apGhost, m.auraFrac,
            now, m.aura, m.maxAura, v.valueStyle(),
            StatusFlags.has(m.status, 0x4000));
        AP.shimmerOffset = 2000L;

        tube(g, tier, v.mp(), v.fillX0(), v.fillX1(), v.mpCap(),
            v.labelX(), v.valueRight(), v.valueStyle(), MP, now);
        tube(g, tier, v.ap(), v.fillX0(), v.fillX1(), v.apCap(),
            v.labelX(), v.valueRight(), v.valueStyle(), AP, now);

        // The collar is drawn after the tubes so it sits over the rail.
        Draw.sprite(g, SpriteFamilies.tubeCollar(tier), v.collar());

        orbOnly(g, layout, m, anim);

        chipRow(g, m, tier, now, v.chipX(), v.chipY(), v.chipRight());
    }

    /** The orb alone, without tubes or chips. */
    static void orbOnly(GuiGraphics g, HudLayout layout, HudModel m,
                         TempestAnim anim) {
        HudLayout.Vitals v = layout.vitals();
        HudTier tier = layout.tier();
        long now = anim.now();

        OrbLook look = ORB;
        // Creative always shows a full orb, whatever the HP.
        look.level = m.creative ? 1f : anim.hp.value();
        look.ghostTop = anim.hpGhost.active()
            ? anim.hpGhost.top(now, m.hpFrac) : -1f;
        look.ghostAlpha = anim.hpGhost.alpha(now);
        look.absorption = m.absorptionFrac;
        look.severance = m.severanceFrac;
        look.liquid = Liquid.of(m.status, m.creative);
        // Needing maxHp > 0 and hp > 0 keeps a dead player, or a model with no max, from pulsing.
        look.low = !m.creative && m.maxHp > 0 && m.hp > 0
            && m.hpFrac < lowThreshold();
        look.hardcore = m.hardcore;
        look.shp = anim.shp.value();
        look.shpFlash = anim.shpFlash();
        look.shpTint = StatusFlags.primaryShpTint(m.status);
        look.ring = !m.creative && m.maxShp > 0;
        look.numbers = true;
        // Rounded up, and negative HP shows 0; for example 3.2 shows "4".
        look.hpText = Fmt.shortNum(Math.ceil(Math.max(0, m.hp)));
        look.maxText = "/" + Fmt.shortNum(Math.ceil(m.maxHp));
        // Starts with " +", so hpText draws it straight after the max text.
        look.absorbText = m.absorption > 0 ? " +" + Fmt.shortNum(Math.ceil(m.absorption)) : "";
        look.regenerating = StatusFlags.has(m.status, 4096)
            || anim.motes() >= 0;
        look.motes = anim.motes();
        // Liquid waves ride the UI clock; reduced motion freezes them to NaN,
        // which draws the still level.
        look.t = anim.reduced ? Float.NaN : (now % 600000L) / 1000f;
        // The look.t set above wraps every 600000 ms, so the float seconds stay below 600 and keep
        // their precision. The wave jumps once at each wrap. Only this path passes cached = true;
        // the public orb overload draws directly.
        orb(g, tier, v.orbCx(), v.orbCy(), v, look, now, true);
    }

    /** The cached chip row and the key it was built for. */
    private static long rowKey = Long.MIN_VALUE;
    private static List<Chip> row;

    /**
     * The secondary row, drawn only when the player can be hurt or is
     * mounted. The fitted row is rebuilt only when {@link #chipKey} changes.
     */
    static void chipRow(GuiGraphics g, HudModel m, HudTier tier, long now,
                         int x, int y, int right) {
        if (!m.canHurt && !m.hasMount) return;
        long key = chipKey(m, x, right);
        // A null row forces the first build, whatever the key. Tier and now do not enter the key,
        // and pulsing is applied at draw time, so a cached row still animates.
        if (key != rowKey || row == null) {
            row = layoutRow(x, right, chipsFor(m, tier, now));
            rowKey = key;
        }
        drawRow(g, x, y, right, row);
    }

    static long chipKey(HudModel m, int x, int right) {
        long k = -7046029254386353131L; // golden-ratio seed
        k = mix(k, (m.canHurt ? 1 : 0) | (m.hasMount ? 2 : 0)
            | (m.bloodfiend ? 4 : 0) | (m.hasSpiritron ? 8 : 0)
            | (m.hasNihility ? 16 : 0) | (StatusFlags.has(m.status, 2048) ? 32 : 0)
            | (UiFonts.choice().ordinal() << 6));
        // SHP enters the key floored, so changes within the same whole number do not rebuild the
        // row.
        k = mix(k, Double.doubleToLongBits(Math.floor(m.shp)));
        k = mix(k, Double.doubleToLongBits(Math.floor(m.maxShp)));
        // Food goes in the high 32 bits and armour in the low ones (the shift binds tighter than
        // ^).
        k = mix(k, (long) m.food << 32 ^ m.armor);
        k = mix(k, Double.doubleToLongBits(m.saturation));
        k = mix(k, (long) m.air << 32 ^ m.maxAir);
        k = mix(k, (long) m.blood << 32
            ^ Float.floatToIntBits(m.bloodFrac) ^ ((long) m.maxBlood << 16));
        k = mix(k, Double.doubleToLongBits(m.barrier));
        k = mix(k, Double.doubleToLongBits(Math.ceil(m.mountHp))
            ^ Double.doubleToLongBits(m.mountShp) * 31L);
        k = mix(k, Double.doubleToLongBits(m.spiritron) ^ Double.doubleToLongBits(m.maxSpiritron) * 31L);
        k = mix(k, Double.doubleToLongBits(m.nihility) ^ Double.doubleToLongBits(m.maxNihility) * 31L);
        // The row's x and right edges are part of the key, so a layout change refits the row.
        k = mix(k, ((long) x << 32) ^ right);
        return k;
    }

    /**
     * Folds v into k and then multiplies to spread the bits. The order of mix calls changes the
     * result.
     */
    private static long mix(long k, long v) {
        k ^= v + 0x9E3779B97F4A7C15L + (k << 6) + (k >>> 2);
        return k * 0xBF58476D1CE4E5B9L;
    }

    /** The low-HP threshold from the config, 0.25 if it can't be read. */
    static double lowThreshold() {
        try {
            // Compared against hpFrac; 0.25 flags HP below a quarter.
            return InterfaceClientConfig.get(InterfaceClientConfig.HUD_LOW_HP_WARNING);
        } catch (RuntimeException e) {
            return 0.25;
        }
    }

    private static void fillTube(TubeLook look, boolean magicule, float frac,
                                  TempestAnim.Ghost ghost, float fracRaw, long now,
                                  double amount, double max, int style, boolean sealed) {
        look.magicule = magicule;
        look.frac = frac;
        look.ghostTop = ghost.active() ? ghost.top(now, fracRaw) : -1f;
        look.ghostAlpha = ghost.alpha(now);
        look.sealed = sealed;
        look.shimmerOffset = magicule ? 0L : 2000L;
        look.numbers = cfg(InterfaceClientConfig.HUD_BAR_NUMBERS, true);
        look.cvd = cfg(InterfaceClientConfig.HUD_CVD_PATTERNS, false);
        // Style 2 is the pair, 1 is the short number, and any other value is a percentage.
        look.value = switch (style) {
            case 2 -> Fmt.shortPair(amount, max);
            case 1 -> Fmt.shortNum(amount);
            default -> pct(amount, max) + "%";
        };
    }

    /** Live config read with a fallback. */
    static boolean cfg(ModConfigSpec.BooleanValue spec, boolean def) {
        try {
            return InterfaceClientConfig.get(spec);
        } catch (RuntimeException e) {
            return def; // config not loaded yet
        }
    }

    /**
     * The CVD pattern over the fill: magicule = diagonal hatch at a 4px
     * pitch, aura = staggered dot field at a 3px pitch.
     */
    static void cvdPattern(GuiGraphics g, float x, float y, float w, float h,
                            boolean magicule) {
        if (magicule) {
            Draw.clip(g, x, y, x + w, y + h);
            // Lines start h to the left of the box so the 45° strokes still cross its left corner;
            // the clip trims the overhang.
            for (float d = x - h; d < x + w; d += 4f) {
                Draw.line(g, d, y + h, d + h, y, 0.7f, 0x40000000);
            }
            Draw.unclip(g);
        } else {
            for (float yy = y + 1; yy < y + h - 0.5f; yy += 3) {
                // Rows are 3px apart, and every other row shifts by 1.5px to stagger the dots.
                for (float xx = x + 1 + ((int) ((yy - y) / 3) % 2) * 1.5f;
                     xx < x + w - 0.5f; xx += 3) {
                    GuiShapes.rect(g, xx, yy, xx + 1f, yy + 1f, 0x4D000000);
                }
            }
            g.flush();
        }
    }

    static int pct(double amount, double max) {
        // Floors, so only a full bar reads 100; for example 45 of 120 gives 37. A value above max
        // clamps to 100, and a zero or negative amount or max gives 0.
        return max <= 0 || amount <= 0 ? 0
            : (int) Math.floor(Math.min(1, amount / max) * 100);
    }

    /** The rail behind both tubes. */
    public static void rail(GuiGraphics g, HudTier tier, Rect railRect) {
        Sprite rail = SpriteFamilies.tubeRail(tier);
        Draw.sprite(g, rail, railRect.x(), railRect.y(), railRect.w(), rail.h());
    }

    /**
     * One tube: body, filler, ghost, shimmer, glass, seal hatch, low stroke,
     * cap and the label/value lockup. The rail is painted separately.
     */
    public static void tube(GuiGraphics g, HudTier tier, Rect rect,
                             int fillX0, int fillX1, Rect capRect,
                             int labelX, int valueRight, int style, TubeLook tube, long now) {
        // Tube body first so the filler reads inside the vessel.
        Draw.sprite(g, SpriteFamilies.tube(tier), rect);

        // --- Filler: painted width rectangle --------------------------------
        float x0 = fillX0;
        float y = rect.y() + 1.5f;
        float h = rect.h() - 3f;
        int fullW = fillX1 - fillX0;
        // Example: a 100px track at frac 0.456 fills 46px.
        int w = Math.round(fullW * clamp(tube.frac));

        Ramp ramp = tube.magicule ? Ramp.MP : Ramp.AP;

        // The ghost is drawn only from the fill's end up to ghostTop, and only while it sits above
        // the current level.
        if (tube.ghostTop > tube.frac && tube.ghostAlpha > 0f) {
            Draw.fill(g, fillX0 + w, y, fillX0 + Math.round(fullW * clamp(tube.ghostTop)),
                y + h, Palette.withAlpha(0xFFFFFF, 0.28f * tube.ghostAlpha));
        }
        if (w > 0) {
            // Two vertical gradients meeting at 45%, a highlight on the top
            // 35%, and the optional CVD pattern.
            float mid = y + h * 0.45f;
            GuiShapes.vGradient(g, x0, y, x0 + w, mid, ramp.top, ramp.base);
            GuiShapes.vGradient(g, x0, mid, x0 + w, y + h, ramp.base, ramp.deep);
            GuiShapes.rect(g, x0, y, x0 + w, y + h * 0.35f, 0x2EFFFFFF);
            // 1px bright leading edge.
            GuiShapes.rect(g, x0 + w - 1f, y, x0 + w, y + h, 0x80FFFFFF);
            if (tube.cvd) cvdPattern(g, x0, y, w, h, tube.magicule);
            g.flush();
        }

        // --- Shimmer band across the filled width -------------------------
        // Kept 14px left of the value text.
        int valueW = style == 0
            ? TextStyles.miniWidth(tube.value) - 1 : TextStyles.width(tube.value) - 1;
        // In style 0 the value is drawn in the mini face starting here; in other styles it ends at
        // valueRight. The width measured above follows the same choice.
        int valueStart = valueRight - valueW;
        float sweep = Motion.sweep(4000L, 1200L, tube.shimmerOffset);
        if (sweep >= 0 && w > 0) {
            float bw = 12f;
            float clipR = Math.min(fillX0 + w, valueStart - 14);
            // As sweep goes from 0 to 1, the band travels from bw left of the fill to clipR. A
            // negative sweep means no band this frame.
            float bx = (fillX0 - bw) + (clipR - fillX0 + bw) * sweep;
            // Nothing is drawn when the value text leaves no room inside the fill.
            if (clipR > fillX0) {
                Draw.clip(g, fillX0, y, clipR, y + h);
                Sprite shimmer = SpriteFamilies.shimmer(tier);
                g.pose().pushPose();
                g.pose().translate(bx, rect.y() + 1, 0);
                Draw.sprite(g, shimmer, 0, 0, shimmer.w(), shimmer.h(), 0.7f);
                g.pose().popPose();
                Draw.unclip(g);
            }
        }

        // --- Glass over the fill ------------------------------------------
        Draw.sprite(g, SpriteFamilies.tubeGlass(tier), rect);

        // Sealed tubes get a sparse hatch over the glass.
        if (tube.sealed) {
            Draw.hatch(g, rect.x() + 1.5f, y, rect.w() - 3, h, 3f, 1, 0x59000000);
        }

        // Pulsing outline when nearly empty.
        if (tube.frac < 0.1f) {
            // With reduced motion the outline holds at full alpha (0.35 + 0.65).
            float pulse = Motion.reduced() ? 1f : Motion.io(Motion.pulse(1200L, 1f));
            roundRectStroke(g, rect.x() - 1.5f, rect.y() - 1.5f, rect.w() + 3, rect.h() + 3,
                Palette.withAlpha(0xFF5A6A, 0.35f + 0.65f * pulse));
        }

        // --- The end cap ----------------------------------------------------
        Draw.sprite(g, SpriteFamilies.tubeCap(tube.magicule, tier), capRect);
        // A full tube gets a periodic glint on its cap.
        if (tube.frac >= 0.999f) {
            // Full is taken as 0.999 or more, so an animated value just short of 1 still counts.
            // The aura's 1500ms offset keeps the two caps from glinting together.
            float glint = Motion.sweep(3000L, 900L, tube.magicule ? 0 : 1500L);
            if (glint >= 0) {
                // Alpha peaks at 0.95 halfway through the sweep.
                Draw.sprite(g, SpriteFamilies.tubeCapGlint(tier), capRect.x(), capRect.y(),
                    capRect.w(), capRect.h(),
                    (float) Math.sin(Math.PI * glint) * 0.95f);
            }
        }

        // --- Lockup: label + value, or the value alone in style 0 ----------
        if (style > 0) {
            TextStyles.miniOutlined(g, tube.magicule ? "MAGICULE" : "AURA",
                labelX, rect.y() + (rect.h() - 5) / 2f, 0xE6FFFFFF);
            if (tube.numbers) {
                TextStyles.numOutlineRight(g, tube.value, valueRight, rect.y() + 3,
                    0xFFFFFFFF);
            }
        } else if (tube.numbers) {
            TextStyles.miniOutlined(g, tube.value, valueStart, rect.y() + (rect.h() - 5) / 2f, 0xFFFFFFFF);
        }
    }

    /** 1px rounded outline, flat colour. */
    static void roundRectStroke(GuiGraphics g, float x, float y, float w, float h, int color) {
        // A radius of half the height makes pill-shaped ends; each arc runs from r - 1 to r,
        // giving a 1px stroke.
        float r = h / 2f;
        GuiShapes.rect(g, x + r, y, x + w - r, y + 1f, color);
        GuiShapes.rect(g, x + r, y + h - 1f, x + w - r, y + h, color);
        GuiShapes.arc(g, x + r, y + r, r - 1f, r, Math.PI, Math.PI * 2, 48, color);
        GuiShapes.arc(g, x + w - r, y + r, r - 1f, r, 0, Math.PI, 48, color);
        g.flush();
    }

    /** (top, base, deep) vertical tube gradients: magicule blue, aura amber. */
    enum Ramp {
        MP(0xFF4FD2FF, 0xFF1E7FD0, 0xFF0B2F5C),
        AP(0xFFFFC23D, 0xFFC77A12, 0xFF5E3206);

        final int top, base, deep;

        Ramp(int top, int base, int deep) {
            this.top = top;
            this.base = base;
            this.deep = deep;
        }
    }

    // ---------------------------------------------------------------------
    // The ORB.
    // ---------------------------------------------------------------------

    /** The HP orb, drawn without the cached meshes. */
    public static void orb(GuiGraphics g, HudTier tier, float cx, float cy,
                            HudLayout.Vitals v, OrbLook o, long now) {
        orb(g, tier, cx, cy, v, o, now, false);
    }

    /**
     * @param cached true to record and replay the liquid and ring through
     *               their meshes; false draws straight into the buffer.
     */
    private static void orb(GuiGraphics g, HudTier tier, float cx, float cy,
                            HudLayout.Vitals v, OrbLook o, long now, boolean cached) {
        float r = v.orbR();

        // Soft floor shadow.
        Sprite shadow = SpriteFamilies.orbShadow(tier);
        Draw.sprite(g, shadow, Math.round(cx - shadow.w() / 2f + 1),
            Math.round(cy - shadow.h() / 2f + 2));

        // --- Low-HP pulse behind the liquid ---------------------------------
        if (o.low) {
            float pulse = 0.35f + 0.55f * Motion.heartbeat(1000L);
            Sprite lowGlow = Sprites.Hud.ORB_LOW_PULSE;
            float scale = r / 26f; // designed for orbR 26
            g.pose().pushPose();
            // Puts the sprite's point (46,46) on the orb centre at any scale.
            g.pose().translate(cx - 46f * scale, cy - 46f * scale, 0);
            if (scale != 1f) g.pose().scale(scale, scale, 1f);
            Draw.sprite(g, lowGlow, 0, 0, lowGlow.w(), lowGlow.h(), pulse);
            g.pose().popPose();
        }

        liquid(g, cx, cy, r, o, now, cached ? LIQUID_MESH : null);

        // The vessel: glass, then the housing.
        Sprite glass = SpriteFamilies.orbGlass(tier);
        Draw.sprite(g, glass, Math.round(cx - glass.w() / 2f),
            Math.round(cy - glass.h() / 2f));
        Draw.sprite(g, SpriteFamilies.orbHousing(tier, o.hardcore), v.housing());

        // --- SHP ring ---------------------------------------------------------
        if (o.ring) shpRing(g, cx, cy, v.ring0(), v.ring1(), o.shp, o.shpFlash, o.shpTint,
            cached ? RING_MESH : null);

        // Crown: lit and glowing red while HP is low.
        if (!v.crown().isEmpty()) {
            // An empty crown rect means this layout has no crown.
            Rect crown = v.crown();
            if (o.low) {
                float pulse = 0.55f + 0.35f * Motion.heartbeat(1000L);
                Glow.RED.draw(g, cx, crown.y() + 8, 8f, pulse);
            }
            Draw.sprite(g, o.low ? Sprites.Hud.ORB_CROWN_LIT : Sprites.Hud.ORB_CROWN, crown);
        }

        if (o.numbers) hpText(g, tier, cx, cy, o);
    }

    /** The liquid's cached mesh. */
    private static final GuiMesh LIQUID_MESH = new GuiMesh(24, 262144);

    /** Reused key buffer: the pose matrix followed by the liquid inputs. */
    private static final float[] LIQUID_KEY = new float[24];

    /** Switch for the orb caches — {@code -Dtensura_interface.hudOrbCache=false}. */
    static boolean orbCache = !"false".equalsIgnoreCase(
        System.getProperty("tensura_interface.hudOrbCache"));

    /**
     * Is the liquid still — no wave, no visible ghost, no rising bubbles and
     * no motes? Then its pixels depend only on the key and the mesh can be
     * replayed.
     */
    private static boolean liquidStill(OrbLook o) {
        // Replay is only valid while every time-dependent effect in liquidShapes is off: waves
        // (clock frozen or level within 2% of either end, as in waveAmp), a visible ghost, rising
        // bubbles and motes. Any new animated effect added there must also be excluded here, or
        // the cached mesh will freeze it.
        float f = clamp(o.level);
        boolean dead = Float.isNaN(o.t) || f < 0.02f || f > 0.98f;
        // The negated comparisons make a NaN ghostTop or ghostAlpha count as no ghost.
        return dead
            && (!(o.ghostTop > f) || !(o.ghostAlpha > 0))
            && (!o.regenerating || Float.isNaN(o.t))
            && o.motes < 0;
    }

    private static float[] liquidKey(GuiGraphics g, float cx, float cy, float r, OrbLook o) {
        // Shared buffer, overwritten on every call: indices 0..15 hold the pose matrix as written
        // by Matrix4f.get, and 16..23 hold the liquid inputs. Ghost, regeneration and motes are
        // left out because liquidStill already requires them to be off.
        float[] key = LIQUID_KEY;
        g.pose().last().pose().get(key);
        key[16] = cx;
        key[17] = cy;
        key[18] = r;
        // The column count sets the geometry, so it is part of the key as well as the radius.
        key[19] = GuiShapes.columnsFor(2 * r);
        key[20] = clamp(o.level);
        key[21] = o.liquid.ordinal();
        key[22] = o.absorption;
        key[23] = o.severance;
        return key;
    }

    private static void liquid(GuiGraphics g, float cx, float cy, float r,
                               OrbLook o, long now, @Nullable GuiMesh mesh) {
        // If caching is off, the scene is not still, no mesh is given, or a sprite batch is
        // active, the direct path below is used.
        if (mesh != null && orbCache && liquidStill(o) && !SpriteBatch.active()) {
            float[] key = liquidKey(g, cx, cy, r, o);
            if (!mesh.ready(key) && mesh.shouldRecord(key)) {
                boolean ok = false;
                mesh.begin();
                try {
                    liquidShapes(g, cx, cy, r, o, now);
                    ok = true;
                } finally {
                    // Runs in finally so a throw while recording still closes the mesh, with ok
                    // false.
                    mesh.end(key, ok);
                }
            }
            // If recording was declined or failed, fall through and draw directly.
            if (mesh.ready(key)) {
                mesh.draw(g);
                return;
            }
        }
        liquidShapes(g, cx, cy, r, o, now);
        g.flush();
    }

    private static void liquidShapes(GuiGraphics g, float cx, float cy, float r,
                                     OrbLook o, long now) {
        float f = clamp(o.level);
        float level = levelY(cy, r, f);

        // The surface only waves away from the ends and when time runs.
        float waveAmp = Float.isNaN(o.t) || f < 0.02f || f > 0.98f ? 0f : 1.1f;
        float t = Float.isNaN(o.t) ? 0f : o.t;

        // Base fill: per-column segments clipped to the circle, with the
        // crest waved, written straight into the vertex buffer.
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        int cols = GuiShapes.columnsFor(2 * r);
        float colW = 2 * r / cols;
        float left = cx - r, top = cy - r;
        // The wave can crest up to 1.65px above the level; the liquid
        // gradient starts from there.
        float cull = level - (waveAmp > 0 ? 1.65f : 0f);
        // The wave peaks at 1.1 × (1 + 0.5) = 1.65px, which matches the crest allowance in cull.
        // The liquid ramp runs from cull to 2px below the disc bottom. The floor of 1 keeps radial
        // from dividing by zero. Example: f = 1 gives cull = cy - r and spanR = 2r + 2.
        float spanR = Math.max(1f, cy + r + 2f - cull);
        boolean tinted = o.liquid != Liquid.HP && o.liquid != Liquid.CREATIVE;
        for (int c = 0; c < cols; c++) {
            float x0 = left + c * colW, x1 = x0 + colW;
            float midX = (x0 + x1) * 0.5f - cx;
            // Half-height of the circle at the column's centre; columns outside the circle come
            // out empty and are skipped.
            float chord = (float) Math.sqrt(Math.max(0, r * r - midX * midX));
            float y0 = cy - chord, y1 = cy + chord;
            if (y1 <= y0) continue;
            // The waved crest is clamped to the chord, so each column splits into an empty part
            // above and liquid below.
            float cy0 = Math.max(y0, Math.min(y1, level + waveAmp
                * (float) (Math.sin(midX * 0.32f + t * 3.1f) + 0.5 * Math.sin(midX * 0.77f - t * 2.3f))));
            // The empty well is shaded over the whole orb box; the liquid below is shaded over the
            // cull..spanR box.
            if (cy0 > y0) column(vc, m, x0, x1, y0, cy0, null, left, top, 2 * r, 2 * r);
            if (y1 > cy0) column(vc, m, x0, x1, cy0, y1, o.liquid, left, cull, 2 * r, spanR);
        }

        // Surface highlight band and the ghost trail. Crystal has neither.
        if (f > 0.02f && f < 0.98f && o.liquid != Liquid.CREATIVE) {
            band(g, cx, cy, r, level - 5f, level - 0.8f, 0x38FF8A7A);
        }
        if (o.ghostTop > f && o.ghostAlpha > 0 && o.liquid != Liquid.CREATIVE) {
            float gt = levelY(cy, r, clamp(o.ghostTop));
            band(g, cx, cy, r, gt, level, Palette.withAlpha(0xFF8A7A, 0.24f * o.ghostAlpha));
        }

        // Absorption mound above the level, with a bright top edge.
        if (o.absorption > 0.001f && o.liquid != Liquid.CREATIVE) {
            // The mound rises 2r × absorption above the level but never past the orb top; for
            // example r 26 and 0.25 give 13px. It overlaps the liquid by 1.5px.
            float mound = Math.max(cy - r, level - 2 * r * o.absorption);
            band(g, cx, cy, r, mound, level + 1.5f, 0xD9FFC23D);
            band(g, cx, cy, r, mound, mound + 0.8f, 0xFFFFF1B8); // gleam
        }

        // A thin film along the waved crest line of each column.
        if (f > 0.001f && f < 0.999f) {
            // White film on status liquids, a warm tint on HP and crystal.
            int tail = tinted ? 0xD9FFFFFF : 0xD9FFB4A0;
            for (int c = 0; c < cols; c++) {
                float x0 = left + c * colW, x1 = x0 + colW;
                float midX = x0 + colW / 2f - cx;
                float chord = (float) Math.sqrt(Math.max(0, r * r - midX * midX));
                float surf = level + waveAmp * (float) (Math.sin(midX * 0.32f + t * 3.1f)
                    + 0.5 * Math.sin(midX * 0.77f - t * 2.3f));
                // A 0.9px film centred on the crest, kept inside the circle.
                float bT = Math.max(cy - chord, surf - 0.45f);
                float bB = Math.min(cy + chord, surf + 0.45f);
                if (bB > bT) {
                    GuiShapes.rect(g, x0, bT, x1, bB, tail);
                }
            }
        }

        // Frost crystals on the liquid (frozen tint).
        if (o.liquid == Liquid.FROZEN && f > 0.05f) {
            for (int i = 0; i < 6; i++) {
                // Six crystals spaced 8px at orbR 26 and scaled with r, alternating 3px lower.
                // Only those inside r - 3 are drawn.
                float fx = cx - r + 6 + i * 8 * (r / 26f), fy = level + 3 + (i % 2) * 3;
                if (Math.hypot(fx - cx + 1.5, fy - cy) < r - 3) {
                    triangle(g, fx, fy, fx + 3, fy - 5, fx + 5, fy - 1, 0x59FFFFFF);
                }
            }
        }

        // Severance: a band from the top of the orb down, hatched, with a lip.
        if (o.severance > 0.001f && o.liquid != Liquid.CREATIVE) {
            // Covers 2r × severance from the orb top down, capped at the full orb. It is drawn
            // after the liquid, so it covers it.
            float sev = cy - r + 2 * r * Math.min(1f, o.severance);
            band(g, cx, cy, r, cy - r, sev, 0xC73C2846);
            severanceHatch(g, cx, cy, r, cy - r, sev);
            band(g, cx, cy, r, sev - 0.5f, sev + 0.1f, 0xFFB8A0C8);
        }

        // Bubbles below the surface on larger orbs, except in crystal.
        if (r > 20 && o.liquid != Liquid.CREATIVE) {
            float[][] bubbles = BUBBLES;
            for (int i = 0; i < bubbles.length; i++) {
                float by = cy + bubbles[i][1];
                // While regenerating, bubbles rise 12px over 900ms.
                float lift = 0f;
                if (o.regenerating && !Float.isNaN(o.t)) {
                    // Four bubbles staggered 225ms apart spread evenly over the 900ms cycle.
                    lift = ((now + i * 225L) % 900L) / 900f * 12f;
                }
                by -= lift;
                // A bubble whose top reaches within 1.5px below the surface, or above it, is
                // skipped, so only fully submerged bubbles show.
                if (by - bubbles[i][2] <= level + 1.5f) continue;
                GuiShapes.arc(g, cx + bubbles[i][0], by, bubbles[i][2] - 0.25f,
                    bubbles[i][2] + 0.25f, 0, Math.PI * 2, 120, 0xB3FFC8B8);
            }
        }

        // Mote burst rising from the surface.
        if (o.motes >= 0) {
            float pt = o.motes;
            int a = Math.round(255 * (1f - pt));
            for (int i = 0; i < 3; i++) {
                float mx = cx - 9 + i * 9 + (i == 1 ? 0 : 0);
                float my = level - 2 - 18 * pt - i * 2;
                // Motes above the orb's top edge are not drawn.
                if (my > cy - r + 1) {
                    GuiShapes.rect(g, mx - 1, my - 1, mx + 1, my + 1, (a << 24) | 0xFFE9A0);
                }
            }
        }
    }

    static float levelY(float cy, float r, float f) {
        // f = 0 gives the orb bottom, 1 the top. Example: cy 50, r 26, f 0.25 gives 63.
        return cy + r - 2f * r * f;
    }

    /** Bubble table: orb-local x, orb-local y, radius. */
    private static final float[][] BUBBLES = {
            {-8, 14, 1.2f}, {5, 9, 0.8f}, {11, 17, 1.0f}, {-2, 5, 0.6f},
    };

    /** The colour at a vertex: the empty-well ramp when {@code liquid} is null. */
    private static int colourAt(Liquid liquid, float x, float y,
                                float originX, float originY, float w, float h) {
        return liquid == null
            ? Palette.stop(EMPTY, EMPTY_AT,
            radial(x, y, originX, originY, w, h, 0.45f, 0.40f, 0.75f))
            : liquidColour(liquid, x, y, originX, originY, w, h);
    }

    /**
     * One column as a stack of ~2px gradient quads; each quad's bottom colour
     * seeds the next one's top.
     */
    private static void column(VertexConsumer vc, Matrix4f m, float x0, float x1,
                               float y0, float y1, Liquid liquid,
                               float originX, float originY, float w, float h) {
        float x = (x0 + x1) * 0.5f;
        // At least one step; for example a 7px span gives 4 steps of 1.75px.
        int steps = Math.max(1, (int) Math.ceil((y1 - y0) / 2f));
        float step = (y1 - y0) / steps;
        // Each quad's bottom colour is reused as the next quad's top, so neighbouring quads meet
        // seamlessly and each boundary colour is computed once.
        int prev = colourAt(liquid, x, y0, originX, originY, w, h);
        for (int i = 0; i < steps; i++) {
            float ya = y0 + i * step, yb = ya + step;
            int next = colourAt(liquid, x, yb, originX, originY, w, h);
            vc.addVertex(m, x0, ya, 0).setColor(prev);
            vc.addVertex(m, x0, yb, 0).setColor(next);
            vc.addVertex(m, x1, yb, 0).setColor(next);
            vc.addVertex(m, x1, ya, 0).setColor(prev);
            prev = next;
        }
    }

    /**
     * Radial parameter: distance from ({@code ox},{@code oy}) in box-relative
     * units, divided by {@code fx} and clamped to 1.
     */
    static float radial(float x, float y, float originX, float originY, float w, float h,
                        float ox, float oy, float fx) {
        float dx = (x - originX) / w - ox, dy = (y - originY) / h - oy;
        // ox and oy place the gradient centre as fractions of the box; fx is the distance that
        // maps to 1.
        return (float) Math.min(1.0, Math.sqrt(dx * dx + dy * dy) / fx);
    }

    private static final int[] HP_LIQ = {0xFFFF5A3C, 0xFFC21A22, 0xFF3A040C};
    private static final float[] HP_LIQ_AT = {0f, 0.45f, 1f};
    /** The crystal ramp used for creative. */
    private static final int[] CRYSTAL = {0xFFFFFFFF, 0xFFF3CF6A, 0xFFB88A36};

    /** The empty well. */
    private static final int[] EMPTY = {0xFF1E1030, 0xFF05030A};
    private static final float[] EMPTY_AT = {0f, 1f};

    /** SHP ring ramps. */
    private static final int[] SHP_RAMP = {0xFFC9B6FF, 0xFF7A66C8, 0xFF3E2F7A};
    private static final int[] SHP_DRAIN = {0xFFB0A4FF, 0xFF8E7CFF, 0xFF4A3A9A};
    private static final int[] SHP_INSANE = {0xFF9A62E0, 0xFF6A2FC0, 0xFF351060};
    private static final float[] RAMP_AT = {0f, 0.45f, 1f};

    private static int liquidColour(Liquid liquid, float x, float y, float ox, float oy, float w, float h) {
        if (liquid == Liquid.HP) {
            return Palette.stop(HP_LIQ, HP_LIQ_AT,
                radial(x, y, ox, oy, w, h, 0.42f, 0.35f, 0.8f));
        }
        if (liquid == Liquid.CREATIVE) {
            return Palette.stop(CRYSTAL, HP_LIQ_AT,
                radial(x, y, ox, oy, w, h, 0.42f, 0.35f, 0.8f));
        }
        // Status liquids keep their hue, darkening toward black near the rim.
        float t = radial(x, y, ox, oy, w, h, 0.5f, 0.5f, 0.5f), fy = t <= 0.72f ? 0f : (t - 0.72f) / 0.28f;
        // Pure hue out to radial 0.72, then darkening linearly to 33% black at the rim. Example: t
        // 0.86 gives fy 0.5 and a 16.5% mix.
        return Palette.mix(liquid.colour, 0xFF000000, 0.33f * Math.min(1f, fy));
    }

    /** A horizontal band clipped to the disc, flushed immediately. */
    static void discBand(GuiGraphics g, float cx, float cy, float r,
                          float y0, float y1, int colour) {
        band(g, cx, cy, r, y0, y1, colour);
        g.flush();
    }

    /** A horizontal band clipped to the disc, in one flat colour. */
    private static void band(GuiGraphics g, float cx, float cy, float r,
                             float y0, float y1, int colour) {
        GuiShapes.discBand(g, cx, cy, r, y0, y1, colour, colour);
    }

    private static void triangle(GuiGraphics g, float x0, float y0, float x1, float y1, float x2, float y2, int colour) {
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        // The buffer is fed quads, as in column and quadArc, so a triangle needs four vertices.
        vc.addVertex(m, x0, y0, 0).setColor(colour);
        vc.addVertex(m, x2, y2, 0).setColor(colour);
        vc.addVertex(m, x1, y1, 0).setColor(colour);
        vc.addVertex(m, x0, y0, 0).setColor(colour); // degenerate fourth vertex
    }

    /**
     * The severance hatch: diagonal hairlines every 4px between {@code top}
     * and {@code bottom}. Each line is marched in 0.25px steps and only the
     * run inside the disc is drawn.
     */
    private static void severanceHatch(GuiGraphics g, float cx, float cy, float r,
                                       float top, float bottom) {
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        float halfWidth = 0.4f; // half-width of the hairline
        // Lines start far enough to the left that 45° strokes from outside the disc still cross
        // it.
        for (float d0 = cx - r - (bottom - top); d0 < cx + r + 4f; d0 += 4f) {
            float t0 = -1f, t1 = -1f;
            // Points march up-right at 45° in 0.25px steps. The first and last points inside the
            // disc bound the drawn run, which is one run because the disc is convex.
            for (float t = 0; t <= bottom - top + 0.01f; t += 0.25f) {
                float px = d0 + t, py = bottom - t;
                if (py < top || py > bottom
                    || (px - cx) * (px - cx) + (py - cy) * (py - cy)
                    > (r - 0.5f) * (r - 0.5f)) continue;
                if (t0 < 0) t0 = t;
                t1 = t;
            }
            // A line touching the disc at only one sample is skipped.
            if (t0 < 0 || t1 <= t0) continue;
            float ax = d0 + t0, ay = bottom - t0;
            float bx = d0 + t1, by = bottom - t1;
            // The offset lies along (1,1), perpendicular to the stroke, so the quad is 0.8px wide.
            float ox = halfWidth * 0.7071f, oy = halfWidth * 0.7071f;
            int a = 0xFF7C5C6C;
            vc.addVertex(m, ax - ox, ay - oy, 0).setColor(a);
            vc.addVertex(m, ax + ox, ay + oy, 0).setColor(a);
            vc.addVertex(m, bx + ox, by + oy, 0).setColor(a);
            vc.addVertex(m, bx - ox, by - oy, 0).setColor(a);
        }
    }

    // ---------------------------------------------------------------------
    // The SHP ring.
    // ---------------------------------------------------------------------

    /** The SHP ring's cached mesh. */
    private static final GuiMesh RING_MESH = new GuiMesh(22, 16384);

    /**
     * Its length equals the 22-float key written below, just as LIQUID_KEY's 24 matches the liquid
     * mesh.
     */
    private static final float[] RING_KEY = new float[22];

    public static void shpRing(GuiGraphics g, float cx, float cy,
                                float r0, float r1, float shp, float flash, int tint) {
        shpRing(g, cx, cy, r0, r1, shp, flash, tint, null);
    }

    /**
     * @param mesh the cache to record into, or null to draw directly.
     */
    private static void shpRing(GuiGraphics g, float cx, float cy,
                                float r0, float r1, float shp, float flash, int tint,
                                @Nullable GuiMesh mesh) {
        float f = clamp(shp);
        // Clamp turns NaN into 0, so zero, negative or NaN SHP draws no ring at all.
        if (f <= 0f) return;
        // A flashing ring is drawn live; the flash isn't part of the key.
        if (mesh != null && orbCache && !(flash > 0) && !SpriteBatch.active()) {
            float[] key = RING_KEY;
            // Same layout as LIQUID_KEY: the pose matrix in 0..15, then the ring inputs in 16..21.
            g.pose().last().pose().get(key);
            key[16] = cx;
            key[17] = cy;
            key[18] = r0;
            key[19] = r1;
            key[20] = f;
            key[21] = tint;
            if (!mesh.ready(key) && mesh.shouldRecord(key)) {
                boolean ok = false;
                mesh.begin();
                try {
                    shpRingShapes(g, cx, cy, r0, r1, f, flash, tint);
                    ok = true;
                } finally {
                    mesh.end(key, ok);
                }
            }
            if (mesh.ready(key)) {
                mesh.draw(g);
                return;
            }
        }
        shpRingShapes(g, cx, cy, r0, r1, f, flash, tint);
        g.flush();
    }

    private static void shpRingShapes(GuiGraphics g, float cx, float cy, float r0, float r1,
                                      float f, float flash, int tint) {
        // Tint 512 selects the drain ramp and 1024 the insane ramp; any other value uses the
        // default.
        int[] ramp = tint == 512 ? SHP_DRAIN
            : tint == 1024 ? SHP_INSANE : SHP_RAMP;

        // The ring spans 26° to 334°; the fill ends at its fraction of that.
        double end = 26f + 308f * f;

        // Ten 30.8° segments with a 1° gap on each side of every joint.
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        // Example: f = 0.5 gives end = 180°. Segments 0–4 fill completely (segment 4 covers
        // 150.2°..179°), and segment 5 starts at 181°, so it is skipped. With y pointing down, the
        // fill runs clockwise from just below the right side through the bottom, left and top,
        // leaving a 52° opening on the right.
        for (int i = 0; i < 10; i++) {
            double a0 = 26.0 + i * 30.8 + 1.0;
            double a1 = Math.min(26.0 + (i + 1) * 30.8 - 1.0, end);
            if (a1 <= a0) continue;
            float yLo = Float.MAX_VALUE;
            float yHi = -Float.MAX_VALUE;
            // Sample every 3° or less over both radii to find the segment's on-screen vertical
            // extent, so the ramp runs top to bottom within each segment.
            int steps = Math.max(1, (int) Math.ceil((a1 - a0) / 3.0));
            for (int s = 0; s <= steps; s++) { // vertical extent of the segment
                float sy = (float) Math.sin(Math.toRadians(a0 + (a1 - a0) * s / steps));
                float sA = cy + r0 * sy, sB = cy + r1 * sy;
                yLo = Math.min(yLo, Math.min(sA, sB));
                yHi = Math.max(yHi, Math.max(sA, sB));
            }
            // A minimum span keeps ringVertex from dividing by zero on a flat segment.
            float yspan = Math.max(0.001f, yHi - yLo);
            // Body of the ring, then a thin bright outer edge.
            for (int s = 0; s < steps; s++) {
                double aA = Math.toRadians(a0 + (a1 - a0) * s / steps);
                double aB = Math.toRadians(a0 + (a1 - a0) * (s + 1) / steps);
                quadArc(vc, m, cx, cy, r0, r1 - 0.5f, aA, aB, ramp, yLo, yspan, flash);
                // The outer 0.5px edge always uses the pale SHP_RAMP mix, whatever the tint ramp.
                quadArc(vc, m, cx, cy, r1 - 0.5f, r1, aA, aB, null, yLo, yspan, flash);
            }
        }
    }

    /**
     * One annulus piece between two rays, coloured along the screen vertical
     * within the segment, mixed toward white by the flash.
     * {@code ramp == null} draws the pale edge instead.
     */
    private static void quadArc(VertexConsumer vc, Matrix4f m, float cx, float cy,
                                float r0, float r1, double aA, double aB,
                                @Nullable int[] ramp, float yLo, float yspan, float flash) {
        float aax = (float) Math.cos(aA), aay = (float) Math.sin(aA);
        float abx = (float) Math.cos(aB), aby = (float) Math.sin(aB);
        // Quad: outer A, inner A, inner B, outer B.
        ringVertex(vc, m, cx + aax * r1, cy + aay * r1, ramp, yLo, yspan, flash);
        ringVertex(vc, m, cx + aax * r0, cy + aay * r0, ramp, yLo, yspan, flash);
        ringVertex(vc, m, cx + abx * r0, cy + aby * r0, ramp, yLo, yspan, flash);
        ringVertex(vc, m, cx + abx * r1, cy + aby * r1, ramp, yLo, yspan, flash);
    }

    private static void ringVertex(VertexConsumer vc, Matrix4f m, float x, float y,
                                   @Nullable int[] ramp, float yLo, float yspan, float flash) {
        // A null ramp means the outer edge: the default ramp mixed 70% toward pale.
        int c = ramp == null
            ? Palette.mix(Palette.stop(SHP_RAMP, RAMP_AT, (y - yLo) / yspan), 0xFFF1EAFF, 0.7f)
            : Palette.stop(ramp, RAMP_AT, (y - yLo) / yspan);
        if (flash > 0) c = Palette.mix(c, 0xFFFFFFFF, flash);
        vc.addVertex(m, x, y, 0).setColor(c);
    }

    // ---------------------------------------------------------------------
    // The HP numerals, laid out by tier.
    // ---------------------------------------------------------------------

    static void hpText(GuiGraphics g, HudTier tier, float cx, float cy, OrbLook o) {
        int glyph = 0xFFFFFFFF, outline = 0xFF1A0306;
        if (tier == HudTier.XS) {
            TextStyles.outlined(g, Component.literal(o.hpText),
                cx - (TextStyles.width(o.hpText) - 1) / 2f, Math.round(cy - 3), glyph, outline);
            return;
        }
        String max = o.maxText;
        int maxWidth = TextStyles.width(max) - 1;
        // On S tier, a max text wider than 28px leaves only the HP figure.
        if (tier == HudTier.S && maxWidth + 1 > 28) { // the max text doesn't fit: HP only
            TextStyles.outlined(g, Component.literal(o.hpText),
                cx - (TextStyles.width(o.hpText) - 1) / 2f, Math.round(cy - 3), glyph, outline);
            return;
        }

        // Large hero numerals are used only above S tier, and only when the HP figure fits in
        // 44px.
        boolean bridged = tier != HudTier.S && TextStyles.heroFits(o.hpText, 44);
        // Includes a 1px gap before the absorption text.
        int absWidth = o.absorbText.isEmpty() ? 0 : TextStyles.width(o.absorbText) - 1 + 1;
        // Centres the max and absorption texts together; for example widths 20 and 12 start 16px
        // left of cx.
        float sx = cx - (maxWidth + absWidth) / 2f;
        if (bridged) {
            TextStyles.heroCentered(g, o.hpText, cx, Math.round(cy - 11), glyph, outline);
            TextStyles.outlined(g, Component.literal(max), sx, Math.round(cy + 5), 0xFFFFE0D8, outline);
            if (absWidth > 0) TextStyles.outlined(g, Component.literal(o.absorbText),
                sx + maxWidth + 1, Math.round(cy + 5), 0xFFFFC23D, outline);
        } else {
            TextStyles.outlined(g, Component.literal(o.hpText),
                cx - (TextStyles.width(o.hpText) - 1) / 2f, Math.round(cy - 7), glyph, outline);
            TextStyles.outlined(g, Component.literal(max), sx, Math.round(cy + 3), 0xFFFFE0D8, outline);
            if (absWidth > 0) TextStyles.outlined(g, Component.literal(o.absorbText),
                sx + maxWidth + 1, Math.round(cy + 3), 0xFFFFC23D, outline);
        }
    }

    // ---------------------------------------------------------------------
    // Chips — glyph + number.
    // ---------------------------------------------------------------------

    /** Builds the chip list for the model, in drawing order. */
    public static List<Chip> chipsFor(HudModel m, HudTier tier, long now) {
        // Priority -1 (soul, blood or food, armour) never drops. The others shed from nihility (5)
        // down to air (1).
        List<Chip> out = new ArrayList<>(8);
        if (m.canHurt) {
            if (m.maxShp > 0) {
                out.add(new Chip(Sprites.Hud.CHIP_SOUL,
                    Fmt.chipNum(m.shp) + "/" + Fmt.chipNum(m.maxShp), 0xFFC9B6FF, "", 0, -1, false, -1));
            }
            if (m.bloodfiend) {
                // Blood replaces food; low blood pulses.
                boolean fainted = m.maxBlood <= 0 || m.bloodFrac < 0.35f;
                out.add(new Chip(Sprites.Hud.CHIP_BLOOD, Integer.toString(Math.max(0, m.blood)),
                    fainted ? 0xFFFF7A6A : 0xFFFF5A6A, "", 0, -1, fainted, -1));
            } else {
                // Food value with the saturation underline.
                boolean hungry = StatusFlags.has(m.status, 2048);
                // Saturation is scaled against 20 and clamped to 0..1; for example 5 gives a
                // quarter-width underline.
                float sat = (float) Math.max(0, Math.min(1, m.saturation / 20.0));
                out.add(new Chip(hungry ? Sprites.Hud.CHIP_FOOD_HUNGER : Sprites.Hud.CHIP_FOOD,
                        Integer.toString(m.food), hungry ? 0xFFFFB060 : 0xFFFFD8A0, "", 0, sat, m.food <= 6, -1));
            }
            if (m.armor > 0) {
                out.add(new Chip(Sprites.Hud.CHIP_ARMOR, Integer.toString(m.armor), 0xFFDDE4FF, "", 0, -1, false, -1));
            }
            if (m.air < m.maxAir) { // only while not at full air
                // Example: air 150 of 300 gives 5; at 0 or below, the burst glyph shows. Three or
                // fewer pulses red.
                int bubbles = Math.max(0, (int) Math.ceil(m.air * 10.0 / m.maxAir));
                boolean low = bubbles <= 3;
                out.add(new Chip(bubbles == 0 ? Sprites.Hud.CHIP_AIR_BURST : Sprites.Hud.CHIP_AIR,
                        Integer.toString(bubbles), low ? 0xFFFF7A6A : 0xFFBFE8FF, "", 0, -1, low, 1));
            }
            if (m.barrier > 0) {
                out.add(new Chip(Sprites.Hud.CHIP_BARRIER, Fmt.shortNum(m.barrier), 0xFF9FEFFF, "", 0, -1, false, 2));
            }
        }
        // Mount HP, with its shield as the second value when present.
        if (m.hasMount) {
            // The shield shows as the second value only when above zero.
            String shield = m.mountShp > 0 ? Fmt.shortNum(m.mountShp) : "";
            out.add(new Chip(Sprites.Hud.CHIP_MOUNT, Fmt.shortNum(Math.ceil(m.mountHp)),
                0xFFFF7A6A, shield, 0xFFC9B6FF, -1, false, 3));
        }
        // Spiritron and nihility as percentages; these shed first.
        if (m.canHurt) {
            if (m.hasSpiritron) {
                // Without a positive max, the raw spiritron value is shown instead of a
                // percentage.
                String s = m.maxSpiritron > 0 ? pct(m.spiritron, m.maxSpiritron) + "%"
                    : Fmt.shortNum(m.spiritron);
                out.add(new Chip(Sprites.Hud.CHIP_SPIRITRON, s, 0xFFFFD76A, "", 0, -1, false, 4));
            }
            if (m.hasNihility) {
                // pct gives 0 when the max is zero or below.
                out.add(new Chip(Sprites.Hud.CHIP_NIHILITY, pct(m.nihility, m.maxNihility) + "%",
                    0xFFB98CFF, "", 0, -1, false, 5));
            }
        }
        return out;
    }

    /** Fits and draws a chip row between {@code x} and {@code right}. */
    public static void chips(GuiGraphics g, int x, int y, int right, List<Chip> row) {
        drawRow(g, x, y, right, layoutRow(x, right, row));
    }

    /** Fits a chip row into {@code right - x} pixels, returning a new list. */
    public static List<Chip> layoutRow(int x, int right, List<Chip> row) {
        // Under width pressure, shorten the soul chip's "SHP/max" to "SHP".
        List<Chip> fit = new ArrayList<>(row);
        // Works on a copy, so the caller's list is never changed. Only a leading soul chip whose
        // value has a '/' after its first character is shortened.
        if (total(fit) > right - x
            && !fit.isEmpty() && fit.get(0).glyph == Sprites.Hud.CHIP_SOUL) {
            Chip soul = fit.get(0);
            int slash = soul.value.indexOf('/');
            if (slash > 0) {
                fit.set(0, new Chip(soul.glyph, soul.value.substring(0, slash),
                    soul.colour, "", 0, -1, false, -1));
            }
        }
        // Then shed droppable chips, highest priority first.
        while (total(fit) > right - x) {
            int drop = -1;
            for (int i = 0; i < fit.size(); i++) {
                // The strict > means that among equal priorities the earliest chip is dropped
                // first.
                if (fit.get(i).priority >= 0
                    && (drop < 0 || fit.get(i).priority > fit.get(drop).priority)) {
                    drop = i;
                }
            }
            if (drop < 0) break; // nothing droppable left
            fit.remove(drop);
        }
        return fit;
    }

    /** The drawing half of {@link #chips}, over an already-fitted row. */
    public static void drawRow(GuiGraphics g, int x, int y, int right, List<Chip> row) {
        int cx = x;
        for (Chip c : row) {
            int w = c.width();
            // Stops at the first chip that overflows; later, narrower chips are not tried.
            if (cx + w > right) break;
            float alpha = c.pulse && !Motion.reduced() ? 0.55f + 0.45f * Motion.pulse(1000L, 1f) : 1f;
            Draw.sprite(g, c.glyph, cx, y, 9, 9, alpha);
            // A pulsing chip pulses its number too.
            int col = alpha < 1f ? Palette.alpha(c.colour, alpha) : c.colour;
            // Pulsing chips fade their number along with the glyph; reduced motion keeps them
            // fully opaque.
            TextStyles.numOutline(g, c.value, cx + 11, y + 1, col);
            int vw = TextStyles.width(c.value) - 1;
            // The fill rule under the value.
            if (c.underline >= 0) {
                // Example: an 11px value at 0.25 gives a 3px rule.
                int uw = Math.round(vw * c.underline);
                if (uw > 0) {
                    Draw.fill(g, cx + 11, y + 9.5f, cx + 11 + uw, y + 10.5f, 0xFFE5BE5E);
                }
            }
            if (!c.value2.isEmpty()) {
                TextStyles.numOutline(g, c.value2, cx + 11 + vw + 3, y + 1, c.colour2);
            }
            cx += w + 7;
        }
    }

    private static int total(List<Chip> row) {
        int t = 0;
        // Chip widths plus a 7px gap between neighbours, the same step drawRow advances by.
        for (int i = 0; i < row.size(); i++) t += row.get(i).width() + (i > 0 ? 7 : 0);
        return t;
    }

    static float clamp(float a) {
        // NaN and negatives become 0, and values above 1 become 1.
        return Float.isNaN(a) || a < 0 ? 0 : Math.min(1f, a);
    }

    static float snap(float v) {
        return Ui.snap(v);
    }
}
