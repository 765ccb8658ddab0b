package com.chad.tensurainterface.client.menu.view.prestige;

import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The Prestige tab's plain data: sections, and a snapshot of SlimeThroneExtras' prestige state.
 * No mod classes here; {@code PrestigeCompat.snapshot} builds the snapshot.
 */
public final class PrestigeModel {

    private PrestigeModel() {}

    /** The rail sections, in rail order. */
    public enum Section {
        OVERVIEW("overview", Sprites.Icon.CROWN),
        DAILY("daily", Sprites.Icon.CLOCK),
        WEEKLY("weekly", Sprites.Icon.HOURGLASS),
        REPEATABLE("repeatable", Sprites.Icon.RING),
        REQUIRED("required", Sprites.Icon.CHECK),
        RACE("race", Sprites.Icon.TREE),
        SKILL_LOCKS("skill_locks", Sprites.Icon.LOCK);

        /** The lower-case key part of the section's texts. */
        public final String id;
        public final Sprite icon;

        Section(String id, Sprite icon) {
            this.id = id;
            this.icon = icon;
        }

        public Component title() {
            return Component.translatable("tensura_interface.prestige.section." + id);
        }

        /** The four sections shown as quest cards. */
        public boolean questList() {
            return this == DAILY || this == WEEKLY || this == REPEATABLE || this == REQUIRED;
        }
    }

    /** What a prestige requirement asks for; its label is {@code prestige.req.<name lower>}. */
    public enum Condition {
        ESSENCE, BOSSES, REQUIRED_QUESTS, AWAKENED, MAX_EVOLUTION
    }

    /**
     * One prestige quest: progress of goal, and the seconds until a finished repeatable comes
     * back (0 or less = ready).
     */
    public record Quest(ResourceLocation id, Component title, int progress, int goal, boolean completed,
                        long cooldown) {}

    /** The current race's quest pack; reward > 0 is an amount, -1 decided by the server, 0 none. */
    public record RaceBlock(@Nullable ResourceLocation id, Component name, boolean hasPack, boolean started,
                            boolean completed, int done, List<Quest> quests, int reward) {
        public static final RaceBlock NONE = new RaceBlock(null, Component.empty(), false, false, false, 0, List.of(), 0);
    }

    /** A race with a quest pack. */
    public record Race(ResourceLocation id, Component name, boolean completed, boolean current) {}

    /** One prestige requirement, progress 0–1. */
    public record Requirement(Condition condition, Component value, boolean met, float progress,
                              List<Component> tooltip) {}

    /**
     * Skill locks: the player's and the admins' locks, the skills that may be locked and those
     * whose data a lock resets, the lock slots each soul level grants, and the unlock costs.
     */
    public record Locks(List<ResourceLocation> locked, List<ResourceLocation> admin, Set<ResourceLocation> valid,
                        Set<ResourceLocation> fresh, List<Integer> slotsByLevel, int sgCost, double mpCost,
                        double epNeeded, boolean fewerUniques) {
        public static final Locks NONE = new Locks(List.of(), List.of(), Set.of(), Set.of(), List.of(), 0, 0, 0, false);

        public boolean isLocked(ResourceLocation id) {
            return locked.contains(id);
        }

        public boolean isAdmin(ResourceLocation id) {
            return admin.contains(id);
        }

        public boolean isValid(ResourceLocation id) {
            return valid.contains(id);
        }

        /** True when locking the skill starts it afresh rather than keeping its mastery. */
        public boolean resetsData(ResourceLocation id) {
            return fresh.contains(id);
        }

        /** The first soul level granting {@code slotCount} lock slots, or -1 when none does. */
        public int levelFor(int slotCount) {
            for (int level = 0; level < slotsByLevel.size(); level++) {
                if (slotsByLevel.get(level) >= slotCount) return level;
            }
            return -1;
        }

        /** The most lock slots any level grants. */
        public int maxEver() {
            int max = 0;
            for (int n : slotsByLevel) max = Math.max(max, n);
            return max;
        }
    }

    /**
     * Everything the tab shows. {@code synced} = the quest lists arrived; {@code levelKnown} = the
     * soul-grade thresholds arrived, so the level, its name and the lock budget are known.
     */
    public record Snapshot(boolean available, boolean synced, boolean ready, boolean levelKnown,
                           int prestige, int progress, int soulGrade, int soulLevel, int nextLevelAt,
                           double levelProgress, int maxLocks, long dailySeconds, long weeklySeconds,
                           int essence, int essenceCost, int bossKills, int bossesNeeded,
                           @Nullable Component soulLevelName, double reBoost, double reBoostPer,
                           List<Component> reBoostCategories, Map<Section, List<Quest>> lists,
                           RaceBlock race, List<Race> races, List<Requirement> requirements, Locks locks) {

        public static final Snapshot UNAVAILABLE = new Snapshot(false, false, false, false, 0, 0, 0, 0, -1, 0, 0,
                0, 0, 0, 0, 0, 0, null, 0, 0, List.of(), Map.of(), RaceBlock.NONE, List.of(), List.of(), Locks.NONE);

        /** The quests of a quest-list section; empty for the others. */
        public List<Quest> quests(Section section) {
            return lists.getOrDefault(section, List.of());
        }

        /** {done, total} of a quest-list section. */
        public int[] count(Section section) {
            List<Quest> quests = quests(section);
            return new int[] {done(quests), quests.size()};
        }
    }

    /** How many of the quests are completed. */
    public static int done(List<Quest> quests) {
        int n = 0;
        for (Quest q : quests) if (q.completed()) n++;
        return n;
    }
}
