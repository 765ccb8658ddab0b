/*
 * Counts the quests that are completed but still hold unclaimed rewards for this player, visiting
 * every quest in the client quest file. Returns 0 when no quest file or team data is present.
 */
package com.chad.tensurainterface.client.compat.ftbquests;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.world.entity.player.Player;

public final class FtbQuestsRewards {
    private FtbQuestsRewards() {}

    /** Completed quests whose rewards have not been claimed yet. */
    public static int unclaimed(Player player) {
        if (!ClientQuestFile.exists()) {
            return 0;
        }
        ClientQuestFile file = ClientQuestFile.INSTANCE;
        TeamData teamData = file == null ? null : file.selfTeamData;
        if (teamData == null) {
            return 0;
        }
        // A one-element array lets the lambda increment a counter, because it cannot reassign a
        // local int.
        int[] count = {0};
        file.forAllQuests(quest -> {
            if (teamData.isCompleted(quest) && teamData.hasUnclaimedRewards(player.getUUID(), quest)) {
                count[0]++;
            }
        });
        return count[0];
    }
}
