/*
 * Wraps the client-side FTB Quests state behind static calls, so the interface works with
 * immutable QuestData records instead of live quest objects. snapshot walks every chapter and
 * quest in the client quest file once. It filters them by the player's team visibility, sorts
 * matching quests into pinned and active lists, and counts the visible quests in each chapter. The
 * open and toggle methods hand off to FTB's own GUI entry points and network message.
 */
package com.chad.tensurainterface.client.compat.ftbquests;

import com.chad.tensurainterface.client.menu.data.QuestData;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.net.TogglePinnedMessage;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * All calls into live FTB Quests classes (ClientQuestFile, TeamData, Quest, Chapter).
 */
public final class FtbQuestsCompat {
    private FtbQuestsCompat() {}

    public static boolean exists() {
        return ClientQuestFile.exists();
    }

    /**
     * Builds the screen-agnostic view: pinned quests, up to {@code maxTracked} started but unfinished
     * quests, and every visible chapter with its visible quest count.
     */
    public static QuestData.Snapshot snapshot(Player player, int maxTracked) {
        // The file and its selfTeamData can each be null; either case returns the shared NONE
        // snapshot rather than a partial one.
        ClientQuestFile file = ClientQuestFile.INSTANCE;
        TeamData teamData = file == null ? null : file.selfTeamData;
        if (file == null || teamData == null) {
            return QuestData.Snapshot.NONE;
        }

        // The pinned set may be null, so the membership test below guards against it instead of
        // failing.
        LongSet pinned = teamData.getPinnedQuestIds(player);
        List<QuestData.Quest> tracked = new ArrayList<>();
        List<QuestData.Quest> active = new ArrayList<>();
        List<QuestData.Chapter> chapters = new ArrayList<>();

        for (Chapter chapter : file.getAllChapters()) {
            if (!chapter.isVisible(teamData)) {
                continue;
            }
            int visibleQuests = 0;
            for (Quest quest : chapter.getQuests()) {
                if (!quest.isVisible(teamData)) {
                    continue;
                }
                visibleQuests++;
                boolean isTracked = pinned != null && pinned.contains(quest.id);
                boolean done = teamData.isCompleted(quest);
                boolean started = teamData.isStarted(quest);
                // maxTracked caps only the non-pinned active list, and pinned quests are always
                // taken. Quests are seen chapter by chapter in file order, so the first ones found
                // fill the cap. With maxTracked 3, a fourth started, unfinished quest is skipped,
                // but a pinned quest found later is still added. A maxTracked of 0 or less leaves
                // active empty.
                if (isTracked || (started && !done && active.size() < maxTracked)) {
                    QuestData.Quest entry = new QuestData.Quest(
                        quest.id,
                        quest.getTitle(),
                        chapter.getTitle(),
                        teamData.getRelativeProgress(quest),
                        done,
                        started,
                        teamData.canStartTasks(quest),
                        isTracked);
                    // A pinned quest that is also started and unfinished goes only into tracked,
                    // so no quest appears in both lists.
                    if (isTracked) {
                        tracked.add(entry);
                    } else {
                        active.add(entry);
                    }
                }
            }
            // A visible chapter is listed even when none of its quests are visible, with a count
            // of 0.
            chapters.add(new QuestData.Chapter(chapter.id, chapter.getTitle(),
                    teamData.getRelativeProgress(chapter), visibleQuests));
        }

        // List.copyOf makes the three lists unmodifiable, so callers cannot change the snapshot.
        return new QuestData.Snapshot(true, List.copyOf(tracked), List.copyOf(active),
                List.copyOf(chapters));
    }

    /** Opens the FTB Quests book. */
    public static void openBook() {
        ClientQuestFile.openGui();
    }

    /** Opens the book directly to a quest's page. */
    public static void openQuest(long questId) {
        ClientQuestFile.openBookToQuestObject(questId);
    }

    /** Flips the tracked-ness of a quest via FTB's own toggle message. */
    public static void togglePin(long questId) {
        // Nothing is changed locally here; snapshot reads pins from teamData, so it shows the new
        // state only once that data changes.
        NetworkManager.sendToServer(new TogglePinnedMessage(questId));
    }

    /** Substitutes an empty component for a null one. */
    static Component safe(Component component) {
        return component == null ? Component.empty() : component;
    }
}
