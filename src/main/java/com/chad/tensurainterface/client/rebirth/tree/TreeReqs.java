/*
 * Works out the evolution requirement rows between a source race and a target race for the tree,
 * with overall progress and met counts. step resolves both race ids, takes a default instance of
 * the source race from a cache, reads overall progress, turns each raw requirement into an
 * EvoModel.Req through req, and tallies met and impossible rows. Exceptions thrown by race or
 * requirement code are caught and become zero progress, an empty list or a dropped row, so one bad
 * race does not break the screen. The instances cache is shared by step and unreadable. Entries
 * are created lazily per source id and are never removed.
 */
package com.chad.tensurainterface.client.rebirth.tree;

import com.chad.tensurainterface.client.menu.view.evolution.EvoModel;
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
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

/**
 * Live evolution steps for the tree: the requirement rows between two races and how far along they are.
 * Default race instances are cached per source race id.
 */
final class TreeReqs {

    /** One step: progress as a percentage, the rows, the met count, and whether it cannot be reached. */
    record Step(float progress, List<EvoModel.Req> reqs, int met, boolean impossible) {
        /**
         * Progress here is a percentage, so the threshold is 100 and not 1 as for single rows.
         */
        boolean ready() {
            return progress >= 100.0F;
        }
    }

    /**
     * Keyed by the source race id string. One default instance serves every target race asked from
     * that source.
     */
    private final Map<String, ManasRaceInstance> instances = new HashMap<>();

    @Nullable
    Step step(Player player, String fromId, String toId) {
        ManasRace from = race(fromId);
        ManasRace to = race(toId);
        if (from == null || to == null) {
            return null;
        }
        // The default instance is built only on the first request for this source id and reused
        // afterwards.
        ManasRaceInstance instance = instances.computeIfAbsent(fromId, k -> from.createDefaultInstance());
        float progress;
        // Race code may throw for unusual targets. Progress then falls back to 0 instead of
        // failing the whole step.
        try {
            progress = instance.getEvolutionProgress(player, to);
        } catch (RuntimeException e) {
            progress = 0;
        }
        List<EvoModel.Req> reqs = requirements(player, instance, to);
        // Impossible only when some row is impossible and the rows as a whole are not reachable.
        int met = 0;
        boolean ownImpossible = false;
        for (EvoModel.Req r : reqs) {
            met += r.met() ? 1 : 0;
            ownImpossible |= r.impossible();
        }
        // NaN progress shows as 0. The flag uses a non-short-circuit AND: one impossible row with
        // the rows still reachable as a whole, per EvoModel.reachable, leaves the step possible.
        return new Step(Float.isNaN(progress) ? 0 : progress, reqs, met, ownImpossible & !EvoModel.reachable(reqs));
    }

    /**
     * Whether the target race throws when asked for its evolution requirements. Only Tensura races are asked.
     */
    boolean unreadable(Player player, String fromId, String toId) {
        ManasRace from = race(fromId);
        ManasRace to = race(toId);
        // An unknown source or a non-Tensura target counts as readable, because no requirement
        // lookup is attempted.
        if (from == null || !(to instanceof TensuraRace tensura)) {
            return false;
        }
        try {
            tensura.getEvolutionRequirements(instances.computeIfAbsent(fromId, k -> from.createDefaultInstance()), player);
            return false;
        } catch (RuntimeException | LinkageError e) {
            return true;
        }
    }

    /** A step built from an already computed path. */
    static Step of(EvoModel.Path path) {
        return new Step(path.progress(), path.reqs(), path.met(), path.impossible());
    }

    @Nullable
    static ManasRace race(String id) {
        // tryParse gives null for a malformed id, which is treated the same as an unknown race.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) {
            return null;
        }
        try {
            // Any exception or linkage failure from the registry also turns into null, so callers
            // only need the null check.
            return RaceAPI.getRaceRegistry().get(rl);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Returns an empty list for non-Tensura targets or when the requirement lookup throws.
     * Otherwise the list is sorted.
     */
    private static List<EvoModel.Req> requirements(Player player, ManasRaceInstance instance, ManasRace to) {
        List<EvoModel.Req> reqs = new ArrayList<>();
        if (!(to instanceof TensuraRace trace)) {
            return reqs;
        }
        Map<EvolutionRequirement, Float> raw;
        try {
            raw = trace.getEvolutionRequirements(instance, player);
        } catch (RuntimeException e) {
            return reqs;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        for (Map.Entry<EvolutionRequirement, Float> entry : raw.entrySet()) {
            try {
                // A null weight in the raw map is passed on as 0.
                reqs.add(req(player, instance, entry.getKey(), entry.getValue() == null ? 0 : entry.getValue(), existence));
            } catch (RuntimeException ignored) {
                // One malformed requirement must not blank the whole list
            }
        }
        // Unmet rows first, then alphabetical.
        reqs.sort(Comparator.comparing(EvoModel.Req::met).thenComparing(r -> r.text().getString()));
        return reqs;
    }

    private static EvoModel.Req req(Player player, ManasRaceInstance instance, EvolutionRequirement requirement,
                                    float weight, IExistence existence) {
        // Row progress is a 0 to 1 fraction after clamping, unlike the percentage held in Step.
        float progress = clamp(safeProgress(requirement, instance, player));
        Component status = requirement.getRequirementComponent(instance, player);
        if (status == null) {
            status = Component.empty();
        }
        // A row counts as met only when its clamped progress reaches 1.
        boolean met = progress >= 1.0F;
        // Known requirement kinds get their own text; anything else falls back to a generic percent row.
        if (requirement instanceof EvolutionRequirement.EPRequirement epReq) {
            // The action text shows the shortfall. With a required 10000 and a base max EP of 7500
            // it asks for 2500, and 0 once the base max reaches the requirement.
            double required = epReq.getRequirement();
            double maxEp = EnergyHelper.getBaseMaxEP(player);
            return new EvoModel.Req(
                    Component.translatable("tensura_interface.req.ep", Fmt.shortNum(required)),
                    Component.translatable("tensura_interface.req.ep", Fmt.exact(required)),
                    Component.translatable("tensura_interface.req.ep.sub", Fmt.shortNum(maxEp), Fmt.shortNum(required)),
                    Component.translatable("tensura_interface.req.ep.action", Fmt.shortNum(Math.max(0, required - maxEp))),
                    progress, weight, met, false);
        }
        if (requirement instanceof EvolutionRequirement.AbilityRequirement abilityReq) {
            ManasSkill ability = abilityReq.getRequirementAbility();
            // A missing ability shows as "?", and no skill lookup is made for it, so the row reads
            // as not acquired.
            MutableComponent name = ability == null ? Component.literal("?") : ability.getChatDisplayName(true);
            Component action = Component.translatable(abilityReq.isMastered()
                    ? "tensura_interface.req.master" : "tensura_interface.req.acquire", name);
            Optional<ManasSkillInstance> owned = ability == null
                    ? Optional.empty() : SkillAPI.getSkillsFrom(player).getSkill(ability);
            Component state;
            if (owned.isEmpty()) {
                state = Component.translatable("tensura_interface.req.not_acquired");
            } else if (abilityReq.isMastered()) {
                ManasSkillInstance skill = owned.get();
                if (met) {
                    state = Component.translatable("tensura_interface.req.mastered");
                } else if (skill.getMastery() < 0) {
                    state = Component.translatable("tensura_interface.req.learning");
                } else {
                    // Capped at 99 so every unmet row stays distinct from a met one by text as well as by
                    // the met marker.
                    int pct = skill.getMaxMastery() <= 0 ? 0
                            : (int) Math.floor(100.0 * skill.getMastery() / skill.getMaxMastery());
                    state = Component.translatable("tensura_interface.req.pct_mastered", Math.max(0, Math.min(99, pct)));
                }
            } else {
                state = Component.translatable("tensura_interface.req.acquired");
            }
            return new EvoModel.Req(action, action, state, action.copy().append("."), progress, weight, met, false);
        }
        if (requirement instanceof EvolutionRequirement.NamedRequirement) {
            Component named = existence.getName() != null
                    ? Component.translatable("tensura_interface.req.named.as", existence.getName())
                    : Component.translatable("tensura_interface.req.not_named");
            return new EvoModel.Req(
                    Component.translatable("tensura_interface.req.named"),
                    Component.translatable("tensura_interface.req.named"),
                    named, Component.translatable("tensura_interface.req.named.action"), progress, weight, met, false);
        }
        if (requirement instanceof EvolutionRequirement.BossRequirement bossReq) {
            int path = bossReq.getRequirement();
            // The sub text clamps done to the target. With target 3 and 5 bosses defeated it shows
            // 3 of 3, and the remaining count is max(0, 3 - 5) = 0.
            int done = TensuraStats.getBossDefeated(player);
            return new EvoModel.Req(
                    Component.translatable("tensura_interface.req.boss", path),
                    Component.translatable("tensura_interface.req.boss", path),
                    Component.translatable("tensura_interface.req.boss.sub", Math.min(done, path), path),
                    Component.translatable("tensura_interface.req.boss.action", Math.max(0, path - done)),
                    progress, weight, met, false);
        }
        if (requirement instanceof EvolutionRequirement.ItemConsumeRequirement itemReq) {
            int path = itemReq.getRequirement();
            // Item-use statistics are read only for a LocalPlayer. Any other player object counts
            // as having consumed none.
            int done = player instanceof LocalPlayer local
                    ? local.getStats().getValue(Stats.ITEM_USED.get(itemReq.getRequirementItem())) : 0;
            Component item = itemReq.getRequirementItem().getDefaultInstance().getHoverName();
            return new EvoModel.Req(
                    Component.translatable("tensura_interface.req.consume", path, item),
                    Component.translatable("tensura_interface.req.consume", path, item),
                    Component.translatable("tensura_interface.req.consume.sub", Math.min(done, path), path),
                    Component.translatable("tensura_interface.req.consume.action", Math.max(0, path - done), item),
                    progress, weight, met, false);
        }
        if (requirement instanceof EvolutionRequirement.ItemCarryingRequirement carryReq) {
            int path = carryReq.getRequirement();
            // Carrying is measured by counting the item in the player's inventory at the moment of
            // the call.
            int held = player.getInventory().countItem(carryReq.getRequirementItem());
            Component item = carryReq.getRequirementItem().getDefaultInstance().getHoverName();
            return new EvoModel.Req(
                    Component.translatable("tensura_interface.req.carry", path, item),
                    Component.translatable("tensura_interface.req.carry", path, item),
                    Component.translatable("tensura_interface.req.carry.sub", Math.min(held, path), path),
                    Component.translatable("tensura_interface.req.carry.action", Math.max(0, path - held), item),
                    progress, weight, met, false);
        }
        if (requirement instanceof EvolutionRequirement.AwakenRequirement) {
            boolean impossible = false;
            Component awaken;
            // Checked in this order, so a player who is a true demon lord is described as such
            // even if other awakening flags are also set.
            if (existence.isTrueDemonLord()) {
                awaken = Component.translatable("tensura_interface.evolution.tdl");
            } else if (existence.isTrueHero()) {
                awaken = Component.translatable("tensura_interface.evolution.th");
            } else if (existence.isDemonLordSeed()) {
                awaken = Component.translatable("tensura_interface.evolution.seed_held");
            } else if (existence.isHeroEgg()) {
                awaken = Component.translatable("tensura_interface.evolution.egg_held");
            } else {
                // Neither a seed nor an egg is held: the row counts as impossible unless already met.
                awaken = Component.translatable("tensura_interface.evolution.no_seed");
                impossible = true;
            }
            return new EvoModel.Req(
                    Component.translatable("tensura_interface.req.awaken"),
                    Component.translatable("tensura_interface.req.awaken"),
                    awaken, Component.translatable("tensura_interface.req.awaken.action"), progress, weight, met,
                    impossible && !met);
        }
        if (requirement instanceof EvolutionRequirement.PhysicalBodyRequirement) {
            // The state text depends only on whether the existence is in spiritual form. The row
            // and action text come from the requirement's own component.
            return new EvoModel.Req(status, status,
                    Component.translatable(existence.isSpiritualForm()
                            ? "tensura_interface.req.spiritual" : "tensura_interface.req.physical"),
                    status.copy().append("."), progress, weight, met, false);
        }
        // The generic row shows progress times 100, so a fraction of 0.425 is passed to
        // Fmt.percent as 42.5.
        return new EvoModel.Req(status, status,
                Component.literal(Fmt.percent(progress * 100, met)), status.copy().append("."),
                progress, weight, met, false);
    }

    /**
     * Exceptions from requirement code become 0 progress, so that row reads as unmet instead of
     * being dropped.
     */
    private static float safeProgress(EvolutionRequirement req, ManasRaceInstance instance, Player player) {
        try {
            return req.getProgress(instance, player);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * NaN becomes 0 and other values are held to the range 0 to 1. For example 1.3 becomes 1 and
     * -0.2 becomes 0.
     */
    private static float clamp(float f) {
        return Float.isNaN(f) ? 0 : Math.max(0, Math.min(1, f));
    }
}
