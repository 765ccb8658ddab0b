package com.chad.tensurainterface.client.menu.data;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.cultivation.CultivationCompat;
import com.chad.tensurainterface.client.compat.elitetensura.EliteTitles;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/**
 * The codex's snapshot of the player, rebuilt every half second: identity, energies, reset
 * counter, awakenings, title and evolutions. Built on {@link StatusData}, plus what the codex
 * chrome and the Status tab show beyond it.
 */
public final class CodexData {
    /** The four energies, in bar order. */
    public enum Energy { HP, SHP, MP, AP }

    /** One IDENTITY roster row; {@code source} is the mod id it comes from, null for Tensura's own. */
    public record Row(Component label, Component value, int color, @Nullable String source) {}

    /**
     * The reset counter as a tier: {@code nextTier} is the reset count of the next tier (null at
     * the top), {@code nextPct} how far toward it, one medal per tier reached.
     */
    public record Reset(int tier, int count, @Nullable Integer nextTier, int nextPct, List<ResourceLocation> medals,
                        List<Component> tooltip) {}

    /** One awakening path: open to the player now, already achieved, and its state line. */
    public record Awakening(boolean available, boolean achieved, boolean hero, Component sub) {}

    /** Resets needed for each reset tier. */
    private static final int[] RESET_TIERS = {1, 5, 10, 25, 50, 100};

    /** The last energy reading, for the regeneration rates. */
    private static double[] lastCur;
    private static long lastAt;

    public final Component name;
    public final int nameColor;
    public final Component raceName;
    @Nullable public final ResourceLocation raceId;
    public final double maxEP, baseMaxEP;
    public final boolean trueDemonLord, trueHero;
    public final Component alignmentName;
    public final int alignmentColor;
    public final boolean harvestGift, named;
    @Nullable public final EliteTitles.Title title;
    public final List<Row> identity;
    public final Reset reset;
    public final Awakening demonLord, hero;
    public final EvolutionData.Snapshot evo;
    @Nullable public final EvolutionData.Evolution tracked;
    public final double absorption;
    /** Measured gain per second of each energy, in {@link Energy} order; 0 when not rising. */
    public final double[] regenPerSecond;
    public final double severance;
    private final double[] cur, max, base;

    private CodexData(Player p) {
        StatusData s = StatusData.of(p);
        IExistence e = TensuraStorages.getExistenceFrom(p);
        name = s.name();
        nameColor = s.nameColor();
        raceName = s.raceName();
        raceId = RaceAPI.getRaceFrom(p).getRace().map(ManasRaceInstance::getRaceId).orElse(null);
        maxEP = s.maxEP();
        baseMaxEP = EnergyHelper.getBaseMaxEP(p);
        trueDemonLord = s.trueDemonLord();
        trueHero = s.trueHero();
        alignmentName = s.alignmentName();
        alignmentColor = s.alignmentColor();
        harvestGift = e.hasHarvestGift();
        named = e.getName() != null;
        title = title();
        cur = new double[] {s.health(), s.shp(), s.magicule(), s.aura()};
        max = new double[] {s.maxHealth(), s.maxShp(), s.maxMagicule(), s.maxAura()};
        // Magicules and aura have no base of their own: they take base max EP's share of max EP.
        double epShare = maxEP > 0 ? baseMaxEP / maxEP : 1;
        base = new double[] {baseOf(p, Attributes.MAX_HEALTH, max[0]),
                baseOf(p, TensuraAttributes.MAX_SPIRITUAL_HEALTH, max[1]), max[2] * epShare, max[3] * epShare};
        regenPerSecond = regen(cur);
        absorption = p.getAbsorptionAmount();
        severance = TensuraStorages.getEffectFrom(p).getSeveranceAmount();
        identity = roster(p, s, e);
        reset = reset(s.resetCounter());
        demonLord = awakening(false, s.canAwakenDemonLord(), s.trueDemonLord(), s.demonLordSeed());
        hero = awakening(true, s.canAwakenHero(), s.trueHero(), s.heroEgg());
        evo = EvolutionData.of(p);
        tracked = evo.trackedId() == null ? null
                : evo.evolutions().stream().filter(v -> v.id().equals(evo.trackedId())).findFirst().orElse(null);
    }

    public static CodexData of(Player player) {
        return new CodexData(player);
    }

    /** A mod's display name, cut at the first ':'; the namespace when the mod is unknown. */
    public static String modName(String namespace) {
        String n = ModList.get().getModContainerById(namespace)
                .map(c -> c.getModInfo().getDisplayName()).orElse(namespace);
        int colon = n.indexOf(':');
        return colon > 0 ? n.substring(0, colon).trim() : n;
    }

    /** Max EP in short notation. */
    public String epShort() {
        return Fmt.shortNum(maxEP);
    }

    public double cur(Energy e) {
        return cur[e.ordinal()];
    }

    public double max(Energy e) {
        return max[e.ordinal()];
    }

    /** The maximum without bonuses. */
    public double base(Energy e) {
        return base[e.ordinal()];
    }

    /** The bar fill, 0–1. */
    public double fraction(Energy e) {
        return StatusData.fraction(cur(e), max(e));
    }

    @Nullable
    private static EliteTitles.Title title() {
        if (!Mods.eliteTensura()) return null;
        try {
            return EliteTitles.active();
        } catch (RuntimeException | LinkageError ex) {
            TensuraInterface.LOG.debug("EliteTensura title read failed", ex);
            return null;
        }
    }

    /** The attribute's base value, or {@code fallback} when the player does not carry it. */
    private static double baseOf(Player p, Holder<Attribute> attribute, double fallback) {
        return p.getAttributes().hasAttribute(attribute) ? p.getAttribute(attribute).getBaseValue() : fallback;
    }

    /** Gain per second since the last reading, when that reading is recent enough to compare. */
    private static double[] regen(double[] now) {
        long t = Util.getMillis();
        double[] out = new double[now.length];
        double dt = (t - lastAt) / 1000.0;
        if (lastCur != null && dt > 0 && dt <= 2) {
            for (int i = 0; i < now.length; i++) {
                double d = now[i] - lastCur[i];
                out[i] = Double.isNaN(d) || d <= 0 ? 0 : d / dt;
            }
        }
        lastCur = now.clone();
        lastAt = t;
        return out;
    }

    private static List<Row> roster(Player p, StatusData s, IExistence e) {
        List<Row> rows = new ArrayList<>();
        rows.add(new Row(Component.translatable("tensura_interface.status.row.souls"),
                Component.literal(Fmt.dec1(s.souls())), 0xFFEFE6CF, null));
        rows.add(new Row(Component.translatable("tensura_interface.status.row.body"),
                Component.translatable(e.isSpiritualForm() ? "tensura_interface.req.spiritual" : "tensura_interface.req.physical"),
                0xFFEFE6CF, null));
        Component root = CultivationCompat.spiritRoot();
        if (root != null) {
            rows.add(new Row(Component.translatable("tensura_interface.status.row.spirit_root"), root, 0xFF6EF0A0,
                    "mortal_cultivation"));
        }
        Component element = CultivationCompat.element(p);
        if (element != null) {
            rows.add(new Row(Component.translatable("tensura_interface.status.row.element"), element, 0xFF8FF3FF,
                    "mysticism"));
        }
        // SlimeThroneExtras' status lines come as whole lines, split at the first ": " when they can be.
        for (Component line : s.addonLines()) {
            String text = line.getString();
            int c = text.indexOf(": ");
            rows.add(c > 0
                    ? new Row(Component.literal(text.substring(0, c)), Component.literal(text.substring(c + 2)), 0xFFE5BE5E, "stextras")
                    : new Row(line, Component.empty(), 0xFFE5BE5E, "stextras"));
        }
        return List.copyOf(rows);
    }

    private static Reset reset(int count) {
        int tier = 0;
        while (tier < RESET_TIERS.length && count >= RESET_TIERS[tier]) tier++;
        Integer next = tier < RESET_TIERS.length ? RESET_TIERS[tier] : null;
        int from = tier == 0 ? 0 : RESET_TIERS[tier - 1];
        int pct = next == null ? 100 : (int) Math.floor(100.0 * (count - from) / (next - from));
        List<ResourceLocation> medals = new ArrayList<>();
        for (int i = 1; i <= tier; i++) medals.add(TensuraInterface.id("textures/gui/menu/reset_medal_" + i + ".png"));
        List<Component> tip = new ArrayList<>();
        tip.add(Component.translatable("tensura_interface.status.reset_counter").withColor(0xFFF0CC6E));
        tip.add(Component.translatable("tensura_interface.status.reset_tier", tier, count));
        if (next != null) tip.add(Component.translatable("tensura_interface.status.reset_next", next, pct + "%"));
        return new Reset(tier, count, next, pct, List.copyOf(medals), List.copyOf(tip));
    }

    private static Awakening awakening(boolean hero, boolean available, boolean achieved, boolean held) {
        String key = achieved ? (hero ? "th" : "tdl") : available ? "can_awaken"
                : held ? (hero ? "egg_held" : "seed_harvest") : (hero ? "needs_egg" : "needs_seed");
        return new Awakening(available, achieved, hero, Component.translatable("tensura_interface.evolution." + key));
    }
}
