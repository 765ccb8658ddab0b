package com.chad.tensurainterface.client.menu.data;

import com.chad.tensurainterface.client.compat.ftbquests.FtbQuestsCompat;
import com.chad.tensurainterface.client.compat.ftbquests.FtbQuestsRewards;
import com.chad.tensurainterface.compat.Mods;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * FTB Quests as the codex sees it. Every call checks that FTB Quests is present before touching
 * its compat classes; without it the book is absent. The records are what
 * {@code FtbQuestsCompat.snapshot} builds.
 */
public final class QuestData {
    private QuestData() {
    }

    /** One quest; progress is FTB's relative progress, 0–100. */
    public record Quest(long id, Component title, Component chapter, int progress, boolean done, boolean started,
                        boolean canStart, boolean tracked) {}

    /** One visible chapter with its progress and visible quest count. */
    public record Chapter(long id, Component title, int progress, int quests) {}

    /** Pinned quests, started ones, and the visible chapters. */
    public record Snapshot(boolean available, List<Quest> tracked, List<Quest> active, List<Chapter> chapters) {
        public static final Snapshot NONE = new Snapshot(false, List.of(), List.of(), List.of());
    }

    /** Whether a quest book is loaded. */
    public static boolean exists() {
        return Mods.ftbQuests() && FtbQuestsCompat.exists();
    }

    public static void openBook() {
        if (exists()) FtbQuestsCompat.openBook();
    }

    public static void openQuest(long questId) {
        if (exists()) FtbQuestsCompat.openQuest(questId);
    }

    public static void togglePin(long questId) {
        if (exists()) FtbQuestsCompat.togglePin(questId);
    }

    /** Completed quests with rewards still to claim. */
    public static int unclaimed(Player player) {
        return Mods.ftbQuests() ? FtbQuestsRewards.unclaimed(player) : 0;
    }
}
