package com.chad.tensurainterface.client.menu.view.evolution;

import com.chad.tensurainterface.client.menu.data.EvolutionData;
import com.chad.tensurainterface.client.rebirth.data.RaceTexts;
import com.chad.tensurainterface.client.ui.Fmt;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.TensuraStats;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

/**
 * Evolution tab model: reads the player's race, existence state and next-evolution
 * paths, and scores each path's requirements.
 */
public final class EvoModel {
    private EvoModel() {
    }

    /**
     * One evolution requirement as displayed.
     *
     * @param text       short form (compact numbers)
     * @param full       exact form
     * @param sub        progress line
     * @param action     short "do this" line
     * @param progress   0–1, clamped
     * @param weight     the requirement map value from {@code getEvolutionRequirements} (% of total)
     * @param met        {@code progress >= 1}
     * @param impossible the requirement cannot currently be fulfilled
     */
    public record Req(Component text, Component full, Component sub, Component action,
                      float progress, float weight, boolean met, boolean impossible) {
    }

    /**
     * One next-evolution path with its requirements and overall progress (0–100).
     */
    public record Path(ResourceLocation id, ManasRace race, Component name, float progress,
                       boolean tracked, List<Req> reqs, int met, boolean impossible, Component summary) {
        public boolean ready() {
            // Progress uses the 0–100 scale, so a path is ready only at 100.
            return progress >= 100f;
        }
    }

    /**
     * Everything the Evolution tab renders.
     *
     * @param hasRace            the player has a race
     * @param race               the current race, or null without one
     * @param raceName           current race name
     * @param description        appraisal text of the current race, or empty
     * @param alignment          existence alignment name
     * @param alignmentColor     opaque alignment color, or -1 without alignment
     * @param named              whether the character has a name
     * @param paths              every next-evolution path; empty without a race
     * @param trackedId          the player's tracked race id, or null
     * @param canAwakenDemonLord the player can awaken as a Demon Lord
     * @param canAwakenHero      the player can awaken as a Hero
     * @param demonLordSeed      the existence holds a Demon Lord Seed
     * @param heroEgg            the existence holds a Hero Egg
     * @param trueDemonLord      the existence is a true Demon Lord
     * @param trueHero           the existence is a true Hero
     * @param harvestGift        the existence has the harvest gift
     */
    public record Snapshot(boolean hasRace, ManasRace race, Component raceName, Component description,
                           Component alignment, int alignmentColor, boolean named, List<Path> paths,
                           ResourceLocation trackedId, boolean canAwakenDemonLord, boolean canAwakenHero,
                           boolean demonLordSeed, boolean heroEgg, boolean trueDemonLord, boolean trueHero,
                           boolean harvestGift) {
        public Optional<Path> find(ResourceLocation id) {
            // A null id matches no path.
            if (id == null) return Optional.empty();
            for (var p : paths) {
                if (id.equals(p.id())) return Optional.of(p);
            }
            return Optional.empty();
        }

        public boolean anyReady() {
            for (var p : paths) {
                if (p.ready()) return true;
            }
            return false;
        }
    }

    /**
     * Snapshot used when there is no player.
     */
    public static final Snapshot EMPTY = new Snapshot(false, null,
            Component.empty(), Component.empty(), Component.empty(), -1, false,
            List.of(), null, false, false, false, false, false, false, false);

    /**
     * Build a snapshot from live player state. Each requirement read is wrapped so a
     * malformed requirement degrades to zero progress instead of breaking the view.
     */
    public static Snapshot of(Player player) {
        if (player == null) return EMPTY;
        EvolutionData.Snapshot charSnap = EvolutionData.of(player);
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        var holder = RaceAPI.getRaceFrom(player);
        var optRace = holder.getRace();

        Alignment alignment = existence.getAlignment();
        Component alignName = alignment == null ? Component.empty() : alignment.getName();
        // Forcing the top byte sets full alpha, so a color given as RGB alone still renders
        // visibly.
        int alignColor = alignment == null ? -1 : 0xFF000000 | alignment.getColor();
        // The character counts as named whenever the existence has any non-null name.
        boolean named = existence.getName() != null;

        if (optRace.isEmpty()) {
            // Without a race, no evolution paths are listed, but alignment, name and awakening
            // flags are still reported.
            return new Snapshot(false, null, charSnap.raceName(), Component.empty(), alignName, alignColor, named,
                    List.of(), charSnap.trackedId(), charSnap.canAwakenDemonLord(), charSnap.canAwakenHero(),
                    existence.isDemonLordSeed(), existence.isHeroEgg(), existence.isTrueDemonLord(),
                    existence.isTrueHero(), existence.hasHarvestGift());
        }

        ManasRaceInstance r = optRace.get();
        List<Path> paths = new ArrayList<>();
        Set<ResourceLocation> seen = new HashSet<>();
        for (var next : r.getNextEvolutions(player)) {
            // Entries without a name or registry name cannot be shown or identified, so they are
            // skipped.
            if (next == null || next.getName() == null || next.getRegistryName() == null) continue;
            // Duplicate registry names are skipped, so only the first occurrence of each next race
            // is kept.
            if (!seen.add(next.getRegistryName())) continue;
            float progress;
            try {
                // If progress cannot be read, the path falls back to 0 instead of dropping the
                // whole snapshot.
                progress = r.getEvolutionProgress(player, next);
            } catch (RuntimeException e) {
                progress = 0f;
            }
            List<Req> reqs = requirements(player, r, next, existence);

            int metCount = 0;
            boolean missingOrdinary = false;
            for (var req : reqs) {
                if (req.met()) metCount++;
                missingOrdinary |= req.impossible();
            }
            boolean reachable = reachable(reqs);
            // A path counts as impossible only when some requirement is impossible and the
            // remaining weights cannot reach 100. With weights 60 and 40 where the 40 is
            // impossible, only 60 is left, so the path is impossible. With weights 50, 50 and an
            // impossible 20, the total is still 100, so it is not.
            boolean impossible = missingOrdinary && !reachable;

            paths.add(new Path(next.getRegistryName(), next, next.getName(), progress,
                    next.getRegistryName().equals(charSnap.trackedId()), reqs, metCount,
                    impossible, summary(next, reqs, impossible)));
        }
        // Tracked paths come first, because false sorts before true. Then higher progress comes
        // first, then the name alphabetically.
        paths.sort(Comparator.comparing((Path p) -> !p.tracked())
                .thenComparing(p -> -p.progress())
                .thenComparing(p -> p.name().getString()));

        // Text lookup failures fall back to an empty description.
        Component appraisal;
        try {
            ManasRace activeRace = r.getRace();
            appraisal = activeRace == null || activeRace.getRegistryName() == null
                    ? Component.empty()
                    : RaceTexts.appraisal(activeRace.getRegistryName().toString(), activeRace);
        } catch (RuntimeException | LinkageError ignored) {
            appraisal = Component.empty();
        }

        // Appraisal lookup may yield null, and the snapshot always holds a component.
        return new Snapshot(true, r.getRace(), r.getDisplayName(), appraisal != null ? appraisal : Component.empty(), alignName,
                alignColor, named, List.copyOf(paths), charSnap.trackedId(), charSnap.canAwakenDemonLord(), charSnap.canAwakenHero(),
                existence.isDemonLordSeed(), existence.isHeroEgg(), existence.isTrueDemonLord(),
                existence.isTrueHero(), existence.hasHarvestGift());
    }

    /**
     * Whether the weights of the requirements that are not impossible still add up to 100.
     *
     * @param reqs a path's requirements
     * @return whether the weighted sum can still reach 100
     */
    public static boolean reachable(List<Req> reqs) {
        float total = 0f;

        for (var r : reqs) {
            if (!r.impossible())
                total += r.weight();
        }

        // This tolerance absorbs float rounding in the sum. Three weights of 33.3333 add up just
        // under 100 and must still count as reachable.
        return total >= 99.999f;
    }

    /**
     * How many requirements remain before a path can reach 100. Unmet, possible
     * requirements are taken greedily by the weight they still add; an impossible path
     * returns its whole unmet count, a path that is not ready at least one.
     *
     * @param p a path
     * @return the number of requirements still needed
     */
    public static int stillNeeded(Path p) {
        if (p.ready()) return 0;

        List<Req> unmetSoft = new ArrayList<>();
        int unmet = 0;

        for (var r : p.reqs()) {
            if (!r.met()) unmet++;

            if (!r.met() && !r.impossible()) unmetSoft.add(r);
        }

        // An impossible path reports every unmet requirement, including the impossible ones,
        // rather than a greedy estimate.
        if (p.impossible()) return unmet;

        // This orders the requirements by the weight they can still add, largest first. A weight
        // of 40 at 0.5 progress adds 20, so the fewest requirements are counted.
        unmetSoft.sort(Comparator.comparingDouble(
                (Req r) -> -r.weight() * (1f - r.progress())));

        // Path progress is on a 0–100 scale, while requirement progress is 0–1 scaled by its
        // weight.
        float remaining = 100f - p.progress();
        int needed = 0;

        for (var r : unmetSoft) {
            // The loop stops once the remaining gap is within float tolerance of 0.
            if (remaining <= 0.001f) break;
            remaining -= r.weight() * (1f - r.progress());
            needed++;
        }

        // A path that is not ready always needs at least one more requirement. This holds even
        // when no unmet possible requirement is left or the gap is already within tolerance.
        return Math.max(1, needed);
    }

    /**
     * The requirement to suggest next: the first unmet requirement that is not
     * impossible, else the first unmet one, else empty.
     *
     * @param requirements a path's requirements
     * @return the hint source, or empty when all are met
     */
    public static Optional<Req> nextAction(List<Req> requirements) {
        Req fallback = null;
        for (var requirement : requirements) {
            // Requirements are scanned in list order, which for paths built here is unmet first.
            // The first possible one wins over any earlier impossible one.
            if (!requirement.met() && !requirement.impossible()) return Optional.of(requirement);
            if (!requirement.met() && fallback == null) fallback = requirement;
        }
        return Optional.ofNullable(fallback);
    }

    /**
     * A path's one-line note: the first impossible requirement's text when the
     * path is impossible, else the target race's description (first sentence),
     * else empty.
     */
    private static Component summary(ManasRace race, List<Req> reqs, boolean impossible) {
        // When the path is impossible, the note names the first impossible requirement in list
        // order.
        if (impossible) {
            for (var r : reqs) {
                if (r.impossible())
                    return Component.translatable("tensura_interface.evolution.needs", r.text());
            }
        }

        try {
            Component desc = race.getRegistryName() == null ? null
                    : RaceTexts.description(race.getRegistryName().toString(), race);
            if (desc != null) {
                String text = desc.getString();
                // Only the text before the first ". " is kept, and its period is dropped, so "A
                // slime. It grows." becomes "A slime". Text without ". ", or starting with it, is
                // kept whole.
                int stop = text.indexOf(". ");
                return Component.literal(stop > 0 ? text.substring(0, stop) : text);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }

        return Component.empty();
    }

    /**
     * Read a race's evolution requirements, unmet ones first, then by text. Only
     * {@code TensuraRace} exposes them; every other race has none.
     */
    private static List<Req> requirements(Player player, ManasRaceInstance race, ManasRace next,
            IExistence existence) {
        List<Req> out = new ArrayList<>();
        // With no requirements, the path is never marked impossible, because no requirement is
        // impossible.
        if (!(next instanceof TensuraRace tensura)) return out;

        Map<EvolutionRequirement, Float> map;
        try {
            map = tensura.getEvolutionRequirements(race, player);
        } catch (RuntimeException e) {
            return out;
        }

        for (var e : map.entrySet()) {
            try {
                // A null weight counts as 0, so that requirement adds nothing toward reachability.
                Float weight = e.getValue() == null ? 0f : e.getValue();
                // A requirement whose text or progress throws is dropped from the list entirely.
                out.add(req(player, race, e.getKey(), weight, existence));
            } catch (RuntimeException ignored) {
            }
        }
        // Sorting on met puts false before true, so unmet requirements come first. Ties are
        // ordered alphabetically by text.
        out.sort(Comparator.comparing(Req::met).thenComparing(r -> r.text().getString()));
        return out;
    }

    private static Req req(Player player, ManasRaceInstance race, EvolutionRequirement r,
            float weight, IExistence existence) {
        // Progress is kept in 0–1 so met and the weighted sums stay within range.
        float progress = clamp(safeProgress(r, race, player));
        Component sub = r.getRequirementComponent(race, player);
        if (sub == null) sub = Component.empty();
        // A requirement is met only once its clamped progress reaches 1.
        boolean met = progress >= 1f;

        if (r instanceof EvolutionRequirement.EPRequirement epr) {
            double need = epr.getRequirement();
            double have = EnergyHelper.getBaseMaxEP(player);
            // The gap never goes negative once base max EP exceeds the requirement.
            double gap = Math.max(0, need - have);
            return new Req(Component.translatable("tensura_interface.req.ep", Fmt.shortNum(need)),
                    Component.translatable("tensura_interface.req.ep", Fmt.exact(need)),
                    Component.translatable("tensura_interface.req.ep.sub", Fmt.shortNum(have), Fmt.shortNum(need)),
                    Component.translatable("tensura_interface.req.ep.action", Fmt.shortNum(gap)),
                    progress, weight, met, false);
        }

        if (r instanceof EvolutionRequirement.AbilityRequirement ar) {
            ManasSkill skill = ar.getRequirementAbility();
            Component name = skill == null ? Component.literal("?") : skill.getChatDisplayName(true);
            Component title = Component.translatable(ar.isMastered()
                    ? "tensura_interface.req.master" : "tensura_interface.req.acquire", name);
            var optSkill = skill == null ? Optional.<ManasSkillInstance>empty()
                    : SkillAPI.getSkillsFrom(player).getSkill(skill);
            Component shown;
            if (optSkill.isEmpty()) {
                shown = Component.translatable("tensura_interface.req.not_acquired");
            } else if (ar.isMastered()) {
                ManasSkillInstance inst = optSkill.get();
                if (met) shown = Component.translatable("tensura_interface.req.mastered");
                else if (inst.getMastery() < 0) shown = Component.translatable("tensura_interface.req.learning");
                else {
                    // The percentage is floored and capped at 99, so an unmastered skill never
                    // reads 100%. For example, 995/1000 shows 99. A max mastery of 0 or below
                    // shows 0 and avoids dividing by zero.
                    int pct = inst.getMaxMastery() <= 0 ? 0
                            : (int) Math.floor(100.0 * inst.getMastery() / inst.getMaxMastery());
                    shown = Component.translatable("tensura_interface.req.pct_mastered", Math.max(0, Math.min(99, pct)));
                }
            } else {
                shown = Component.translatable("tensura_interface.req.acquired");
            }
            return new Req(title, title, shown, title.copy().append("."),
                    progress, weight, met, false);
        }

        if (r instanceof EvolutionRequirement.NamedRequirement) {
            Component shown = existence.getName() != null
                    ? Component.translatable("tensura_interface.req.named.as", existence.getName())
                    : Component.translatable("tensura_interface.req.not_named");
            return new Req(Component.translatable("tensura_interface.req.named"),
                    Component.translatable("tensura_interface.req.named"), shown,
                    Component.translatable("tensura_interface.req.named.action"), progress, weight, met, false);
        }

        if (r instanceof EvolutionRequirement.BossRequirement br) {
            int need = br.getRequirement();
            int defeated = TensuraStats.getBossDefeated(player);
            return new Req(Component.translatable("tensura_interface.req.boss", need),
                    Component.translatable("tensura_interface.req.boss", need),
                    Component.translatable("tensura_interface.req.boss.sub", Math.min(defeated, need), need),
                    Component.translatable("tensura_interface.req.boss.action", Math.max(0, need - defeated)),
                    progress, weight, met, false);
        }

        // Consumption counts come from the client-side item-used statistic.
        if (r instanceof EvolutionRequirement.ItemConsumeRequirement ir) {
            int need = ir.getRequirement();
            // Only a LocalPlayer carries the stats counter; any other player counts as having
            // consumed none.
            int have = player instanceof LocalPlayer lp
                    ? lp.getStats().getValue(Stats.ITEM_USED.get(ir.getRequirementItem())) : 0;
            Component item = ir.getRequirementItem().getDefaultInstance().getHoverName();
            return new Req(Component.translatable("tensura_interface.req.consume", need, item),
                    Component.translatable("tensura_interface.req.consume", need, item),
                    Component.translatable("tensura_interface.req.consume.sub", Math.min(have, need), need),
                    Component.translatable("tensura_interface.req.consume.action", Math.max(0, need - have), item),
                    progress, weight, met, false);
        }
        if (r instanceof EvolutionRequirement.ItemCarryingRequirement cr) {
            int need = cr.getRequirement();
            int have = player.getInventory().countItem(cr.getRequirementItem());
            Component item = cr.getRequirementItem().getDefaultInstance().getHoverName();
            return new Req(Component.translatable("tensura_interface.req.carry", need, item),
                    Component.translatable("tensura_interface.req.carry", need, item),
                    Component.translatable("tensura_interface.req.carry.sub", Math.min(have, need), need),
                    Component.translatable("tensura_interface.req.carry.action", Math.max(0, need - have), item),
                    progress, weight, met, false);
        }

        // Without a seed, egg or true awakening the requirement is impossible unless already met.
        if (r instanceof EvolutionRequirement.AwakenRequirement) {
            Component shown;
            boolean unavailable = false;
            // A true awakening is checked before a held seed or egg, so it takes precedence in the
            // shown text.
            if (existence.isTrueDemonLord()) shown = Component.translatable("tensura_interface.evolution.tdl");
            else if (existence.isTrueHero()) shown = Component.translatable("tensura_interface.evolution.th");
            else if (existence.isDemonLordSeed()) shown = Component.translatable("tensura_interface.evolution.seed_held");
            else if (existence.isHeroEgg()) shown = Component.translatable("tensura_interface.evolution.egg_held");
            else {
                shown = Component.translatable("tensura_interface.evolution.no_seed");
                unavailable = true;
            }
            return new Req(Component.translatable("tensura_interface.req.awaken"),
                    Component.translatable("tensura_interface.req.awaken"), shown,
                    Component.translatable("tensura_interface.req.awaken.action"), progress, weight, met, unavailable && !met);
        }

        if (r instanceof EvolutionRequirement.PhysicalBodyRequirement) {
            boolean spirit = existence.isSpiritualForm();
            return new Req(sub, sub,
                    Component.translatable(spirit ? "tensura_interface.req.spiritual" : "tensura_interface.req.physical"),
                    sub.copy().append("."), progress, weight, met, false);
        }

        // Other requirement types show their own text and a percentage.
        return new Req(sub, sub, Component.literal(Fmt.percent(progress * 100f, met)),
                sub.copy().append("."), progress, weight, met, false);
    }

    /**
     * A requirement whose progress throws reads as 0.
     */
    private static float safeProgress(EvolutionRequirement r, ManasRaceInstance race, Player player) {
        try {
            return r.getProgress(race, player);
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /**
     * Maps any float into 0–1.
     */
    private static float clamp(float v) {
        // NaN becomes 0; infinities and out-of-range values are clamped to 0 or 1.
        return Float.isNaN(v) ? 0f : Math.max(0f, Math.min(1f, v));
    }
}
