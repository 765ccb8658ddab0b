// Stand-in for FTB Quests' TeamData: the team's progress (percent) per quest, claimed rewards and
// pinned quests; a chapter's progress is the mean of its quests'.
package dev.ftb.mods.ftbquests.quest;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class TeamData {
    public final Map<Long, Integer> progress = new HashMap<>();
    public final Set<Long> claimed = new HashSet<>();
    public final LongSet pinned = new LongOpenHashSet();

    /**
     * The player is ignored here, so every player shares one pinned set, unlike FTB Quests, which
     * keeps pinned quests per player within the team.
     */
    public LongSet getPinnedQuestIds(Player player) {
        return pinned;
    }

    public int getRelativeProgress(QuestObject object) {
        if (!(object instanceof Chapter c)) return progress.getOrDefault(object.id, 0);
        if (c.getQuests().isEmpty()) return 0;
        int sum = 0;
        for (Quest q : c.getQuests()) sum += getRelativeProgress(q);
        return sum / c.getQuests().size();
    }

    public boolean isCompleted(QuestObject object) {
        return getRelativeProgress(object) >= 100;
    }

    public boolean isStarted(QuestObject object) {
        if (!(object instanceof Chapter c)) return getRelativeProgress(object) > 0;
        for (Quest q : c.getQuests()) if (isStarted(q)) return true;
        return false;
    }

    public boolean canStartTasks(Quest quest) {
        for (long dep : quest.dependencies) if (progress.getOrDefault(dep, 0) < 100) return false;
        return true;
    }

    public boolean hasUnclaimedRewards(UUID player, QuestObject object) {
        return object instanceof Quest q && q.hasRewards && isCompleted(q) && !claimed.contains(q.id);
    }
}
