// Stand-in for FTB Quests' Chapter: a titled list of quests.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

public class Chapter extends QuestObject {
    private final List<Quest> quests = new ArrayList<>();

    public Chapter(long id, String title) {
        super(id, title);
    }

    public List<Quest> getQuests() {
        return quests;
    }
}
