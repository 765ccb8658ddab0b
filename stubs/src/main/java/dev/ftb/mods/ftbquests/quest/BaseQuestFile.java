// Stand-in for FTB Quests' BaseQuestFile: the chapters of the quest book.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class BaseQuestFile {
    private final List<Chapter> chapters = new ArrayList<>();

    public List<Chapter> getAllChapters() {
        return chapters;
    }

    public void forAllQuests(Consumer<Quest> action) {
        for (Chapter c : chapters) c.getQuests().forEach(action);
    }
}
