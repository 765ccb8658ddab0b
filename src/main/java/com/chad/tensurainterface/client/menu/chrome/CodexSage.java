package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.client.menu.data.CodexData;
import com.chad.tensurainterface.client.menu.data.EvolutionData;
import com.chad.tensurainterface.client.menu.view.evolution.EvoModel;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.widget.SageLine;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Codex assembly for the Sage's Words line: maps each announcement to a short
 * compact text, decides what to seed when the menu opens (a ready evolution, the Demon
 * Lord or hero awakening, pending rewards), notices newly learned and newly mastered
 * skills, and narrates tracked-evolution progress.
 *
 * The learned/mastered baseline is static and survives between opens.
 */
public final class CodexSage {

    /** Last-seen skill flags, for learned/mastered diffs; null until the first successful pass */
    @Nullable private static Map<ResourceLocation, Boolean> lastSkills;
    /** Skill notices per open, caps line spam */
    private static int maxSkillNotices = 3;
    /** Per-message compact counterparts; messages without an entry reuse the full text */
    private static final Map<String, Component> SHORT = new HashMap<>();

    private CodexSage() {}

    /** Compact counterpart for a message, seeded by {@link #onOpen}, else the full text */
    public static Component shortText(SageLine.Message message) {
        // Messages with no compact entry fall back to their full text, for example the hero
        // awakening and the learned and mastered notices.
        Component c = SHORT.get(message.id());
        return c != null ? c : message.text();
    }

    /**
     * Seed the line when the codex opens. The line is cleared first.
     * Learned/mastered notices only fire on a diff against {@link #lastSkills};
     * the first successful pass has no baseline, so it records the baseline without
     * announcing anything.
     */
    public static void onOpen(SageLine line, Player p, CodexData data, int starterTally) {
        line.clear();
        // Cleared together with the line so compact texts from the previous open never outlive
        // their messages.
        SHORT.clear();

        for (EvolutionData.Evolution ev : data.evo.evolutions()) {
            if (ev.ready()) {
                line.post(new SageLine.Message("evo:" + ev.id(),
                        SageLine.Priority.EVOLUTION_READY, SageLine.Prefix.NOTICE,
                        Component.translatable("tensura_interface.sage.evo_ready", ev.name())));
                SHORT.put("evo:" + ev.id(),
                        Component.translatable("tensura_interface.sage.evo_ready_short", ev.name()));
                // Only the first ready evolution in list order is announced.
                break;
            }
        }
        // Demon Lord takes precedence, so at most one awakening message is posted.
        if (data.demonLord.available()) {
            line.post(new SageLine.Message("awaken", SageLine.Priority.AWAKENING,
                    SageLine.Prefix.NOTICE, Component.translatable("tensura_interface.sage.awaken")));
            SHORT.put("awaken", Component.translatable("tensura_interface.sage.awaken_short"));
        } else if (data.hero.available()) {
            line.post(new SageLine.Message("awaken_hero", SageLine.Priority.AWAKENING,
                    SageLine.Prefix.NOTICE, Component.translatable("tensura_interface.sage.awaken_hero")));
        }
        // A zero or negative tally posts nothing.
        if (starterTally > 0) {
            line.post(new SageLine.Message("rewards", SageLine.Priority.REWARDS,
                    SageLine.Prefix.NOTICE,
                    Component.translatable("tensura_interface.sage.rewards", starterTally)));
            SHORT.put("rewards",
                    Component.translatable("tensura_interface.sage.rewards_short", starterTally));
        }

        // Learned / newly mastered, diffed against the last snapshot
        Map<ResourceLocation, Boolean> snap = new HashMap<>();
        Map<ResourceLocation, Component> names = new HashMap<>();
        try {
            for (ManasSkillInstance ms : SkillAPI.getSkillsFrom(p).getLearnedSkills()) {
                ResourceLocation skillId = ms.getSkillId();
                // Skipped skills stay out of the baseline, so one that later passes this check is
                // announced as newly learned.
                if (skillId == null || ms.getMastery() < 0D) continue;
                snap.put(skillId, ms.isMastered(p));
                // Prefer the coloured name of a TensuraSkill, else the plain display name
                Component colored = ms.getSkill() instanceof TensuraSkill ts ? ts.getColoredName() : null;
                names.put(skillId, colored != null ? colored : ms.getDisplayName());
            }
        } catch (RuntimeException ex) {
            // The whole snapshot is dropped, so changes since the last good pass are announced on
            // the next successful open.
            snap = null; // skills unavailable this open, keep the old baseline
        }
        if (snap != null) {
            if (lastSkills != null) { // no baseline on the very first successful open
                int notices = 0;
                for (Map.Entry<ResourceLocation, Boolean> e : snap.entrySet()) {
                    // Iteration order of the HashMap decides which skills make the cap. Changes
                    // past the cap are never announced, because the baseline below is replaced
                    // regardless.
                    if (notices >= maxSkillNotices) break;
                    Boolean was = lastSkills.get(e.getKey());
                    Component nameText = names.get(e.getKey());
                    if (was == null) {
                        line.post(new SageLine.Message("learned:" + e.getKey(),
                                SageLine.Priority.LEARNED, SageLine.Prefix.NOTICE,
                                Component.translatable("tensura_interface.sage.learned", nameText)));
                        notices++;
                    } else if (!was && e.getValue()) {
                        line.post(new SageLine.Message("mastered:" + e.getKey(),
                                SageLine.Priority.LEARNED, SageLine.Prefix.NOTICE,
                                Component.translatable("tensura_interface.sage.mastered", nameText)));
                        notices++;
                    }
                }
            }
            lastSkills = snap;
        }

        // Tracked progress, only while not ready
        EvolutionData.Evolution tracked = data.tracked;
        // A ready evolution was already announced above, so no progress line is added for it.
        if (tracked != null && !tracked.ready()) {
            // Prefer the next-step narration from EvoModel, fall back to the first
            // unfinished requirement text if the model gives nothing
            Component nextText = Component.empty();
            try {
                Optional<EvoModel.Path> path = EvoModel.of(p).find(tracked.id());
                if (path.isPresent()) {
                    Optional<EvoModel.Req> next = EvoModel.nextAction(path.get().reqs());
                    if (next.isPresent()) nextText = next.get().action();
                }
            } catch (RuntimeException | LinkageError ignored) {
            }
            // If every requirement is complete or the list is empty, the step text stays empty.
            if (nextText.getString().isEmpty()) {
                for (EvolutionData.Requirement r : EvolutionData.requirements(p, tracked.id())) {
                    if (r.progress() < 1f) { nextText = r.text(); break; }
                }
            }
            line.post(new SageLine.Message("progress", SageLine.Priority.TRACKED_PROGRESS,
                    SageLine.Prefix.NOTICE, Component.translatable(
                    "tensura_interface.sage.progress", tracked.name(),
                    Fmt.percent(tracked.progress(), false), nextText)));
            // The compact form leaves out the next-step text.
            SHORT.put("progress", Component.translatable("tensura_interface.sage.progress_short",
                        tracked.name(), Fmt.percent(tracked.progress(), false)));
        }
    }
}
