// Stand-in for FTB Quests' QuestObjectBase: an id and a title.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

public abstract class QuestObjectBase {
    public final long id;
    private final String title;

    protected QuestObjectBase(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Component getTitle() {
        return Component.literal(title);
    }
}
