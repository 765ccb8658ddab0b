// Stand-in for FTB Quests' QuestObject: an object a team may or may not see.
package dev.ftb.mods.ftbquests.quest;

public abstract class QuestObject extends QuestObjectBase {
    public boolean hidden;

    protected QuestObject(long id, String title) {
        super(id, title);
    }

    public boolean isVisible(TeamData data) {
        return !hidden;
    }
}
