package com.chad.tensurainterface.client.menu.data;

import com.chad.tensurainterface.client.skills.SkillBar;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The player's learned abilities, re-read on {@link #refresh}, with the kind, category and search
 * filtering of the Skills tab. Search text matches names; {@code f:<tag>} tokens match {@link #FILTERS}.
 */
public final class SkillCatalog {
    /** Filter tags, typed as {@code f:<tag>}. {@code superseded} needs Tensura Rebalanced. */
    public static final String[] FILTERS = {
            "active", "passive", "toggle", "on", "learning", "mastered", "locked", "temporary", "superseded"};

    private List<SkillEntry> all = List.of();

    /** Re-reads the learned abilities, sorted by name. */
    public void refresh(@Nullable LocalPlayer player) {
        List<SkillEntry> out = new ArrayList<>();
        if (player != null) {
            // A failing skill storage leaves the list empty rather than breaking the tab.
            try {
                List<ManasSkillInstance> learned = new ArrayList<>(SkillAPI.getSkillsFrom(player).getLearnedSkills());
                Set<String> nullified = nullifiedFamilies(learned);
                for (ManasSkillInstance inst : learned) {
                    SkillEntry e = entry(player, inst, nullified);
                    if (e != null) out.add(e);
                }
            } catch (RuntimeException ignored) {
                out.clear();
            }
        }
        out.sort(Comparator.comparing(e -> e.name().getString().toLowerCase(Locale.ROOT)));
        all = List.copyOf(out);
    }

    public List<SkillEntry> all() {
        return all;
    }

    /** Entries of a kind, in a category (null = all) and matching every search token. */
    public List<SkillEntry> query(SkillKind kind, @Nullable Enum<?> category, String search) {
        String[] tokens = search == null ? new String[0] : search.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<SkillEntry> out = new ArrayList<>();
        for (SkillEntry e : all) {
            if (in(e, kind, category) && matches(e, tokens)) out.add(e);
        }
        return out;
    }

    /** How many entries a kind has in a category (null = all), for the chip counts. */
    public int count(SkillKind kind, @Nullable Enum<?> category) {
        int n = 0;
        for (SkillEntry e : all) if (in(e, kind, category)) n++;
        return n;
    }

    public Optional<SkillEntry> find(ResourceLocation id) {
        for (SkillEntry e : all) if (e.id().equals(id)) return Optional.of(e);
        return Optional.empty();
    }

    private static boolean in(SkillEntry e, SkillKind kind, @Nullable Enum<?> category) {
        return e.kind() == kind && (category == null || category == e.category());
    }

    private static boolean matches(SkillEntry e, String[] tokens) {
        for (String t : tokens) {
            if (t.isEmpty()) continue;
            boolean hit = switch (t) {
                case "f:active" -> e.slottable();
                case "f:passive" -> !e.slottable() && !e.canBeToggled();
                case "f:toggle" -> e.canBeToggled();
                case "f:on" -> e.toggled();
                case "f:learning" -> e.learning();
                case "f:mastered" -> e.mastered();
                case "f:locked" -> e.locked();
                case "f:temporary" -> e.temporary();
                case "f:superseded" -> e.superseded();
                // An unknown tag filters nothing out.
                default -> t.startsWith("f:") || e.name().getString().toLowerCase(Locale.ROOT).contains(t)
                        || e.id().toString().contains(t);
            };
            if (!hit) return false;
        }
        return true;
    }

    @Nullable
    private static SkillEntry entry(LocalPlayer player, ManasSkillInstance inst, Set<String> nullified) {
        ManasSkill skill = inst.getSkill();
        ResourceLocation id = inst.getSkillId();
        if (skill == null || id == null) return null;
        Component colored = skill instanceof TensuraSkill ts ? ts.getColoredName() : null;
        Component name = colored != null ? colored : inst.getDisplayName();
        Component desc = skill.getSkillDescription();
        double mastery = inst.getMastery();
        int max = inst.getMaxMastery();
        boolean learning = mastery < 0;
        // Learning counts up from minus the requirement: 100 for most skills, a resistance's own.
        double need = skill instanceof ResistSkill r ? Math.max(1, r.getLearningPointRequirement()) : 100;
        int modes = inst.getModes();
        int[] cooldowns = new int[Math.max(0, modes)];
        for (int m = 0; m < cooldowns.length; m++) cooldowns[m] = Math.max(0, inst.getCoolDown(m));
        return new SkillEntry(id, name == null ? Component.literal(id.toString()) : name, skill.getSkillIcon(), skill,
                inst, SkillKind.of(skill), SkillKind.category(skill), desc == null ? Component.empty() : desc,
                inst.isToggled(), inst.canBeToggled(player), inst.canInteractSkill(player), SkillBar.canBeSlotted(inst),
                SkillBar.isLocked(id), inst.isTemporarySkill(), inst.isTemporarySkill() ? inst.getRemoveTime() / 20.0 : 0,
                learning, !learning && inst.isMastered(player), SkillBar.masteryFraction(skill, mastery, max),
                mastery, max, learning ? Math.max(0, mastery + need) : need, need, modes, cooldowns,
                nullified.contains(family(skill, false)));
    }

    /**
     * With Tensura Rebalanced a nullification replaces its resistance: the families whose
     * nullification the player holds, keyed as their resistances would be.
     */
    private static Set<String> nullifiedFamilies(List<ManasSkillInstance> learned) {
        Set<String> out = new HashSet<>();
        if (!Mods.tensuraRebalanced()) return out;
        for (ManasSkillInstance i : learned) {
            String f = family(i.getSkill(), true);
            if (f != null) out.add(f.replace("|n", "|r"));
        }
        return out;
    }

    /** "name|r" for a resistance, "name|n" for a nullification (when {@code nullification}), else null. */
    @Nullable
    private static String family(ManasSkill skill, boolean nullification) {
        if (!(skill instanceof ResistSkill r) || skill.getName() == null) return null;
        boolean isNull = r.getResistType() == ResistSkill.ResistType.NULLIFICATION;
        if (isNull != nullification) return null;
        // A pair such as "X Resistance" and "X Nullification" shares the family "x".
        return skill.getName().getString().replaceFirst("(?i)\\s+(resistance|nullification)$", "")
                .toLowerCase(Locale.ROOT) + (isNull ? "|n" : "|r");
    }
}
