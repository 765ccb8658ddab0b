// Stand-in for FTB Quests' Quest: a quest with the quests it depends on and whether it has rewards.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

public class Quest extends QuestObject {
    public final List<Long> dependencies = new ArrayList<>();
    public boolean hasRewards = true;

    public Quest(long id, String title) {
        super(id, title);
    }
}
