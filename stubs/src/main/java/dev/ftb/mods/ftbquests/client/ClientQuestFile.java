// Stand-in for FTB Quests' ClientQuestFile: the quest book and the player's team data, loaded
// from the "ftbquests" part of the stand-in player save; INSTANCE is null until then. Opening the
// book shows its screen at once, in a world.
package dev.ftb.mods.ftbquests.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.client.Minecraft;

public class ClientQuestFile extends BaseQuestFile {
    public static ClientQuestFile INSTANCE;
    public TeamData selfTeamData = new TeamData();

    public static boolean exists() {
        return INSTANCE != null;
    }

    public static void openGui() {
        open(null);
    }

    /**
     * Only chapter and quest ids are searched here, unlike FTB Quests, which looks up any quest
     * object by id. A later match replaces an earlier one, an id that matches nothing opens the
     * book with nothing selected, and INSTANCE must already be loaded.
     */
    public static void openBookToQuestObject(long id) {
        QuestObject[] found = {null};
        for (Chapter c : INSTANCE.getAllChapters()) {
            if (c.id == id) found[0] = c;
            for (Quest q : c.getQuests()) if (q.id == id) found[0] = q;
        }
        open(found[0]);
    }

    private static void open(QuestObject object) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) mc.setScreen(new QuestScreen(INSTANCE, object));
    }

    /** {"chapters": [{"id", "title", "hidden"?, "quests": [{"id", "title", "progress" (0-100),
     *  "claimed"?, "hidden"?, "rewards"?, "dependencies"?: [id]}]}], "pinned": [id]} */
    public static void load(JsonObject json) {
        ClientQuestFile file = new ClientQuestFile();
        TeamData team = file.selfTeamData;
        for (JsonElement ce : json.getAsJsonArray("chapters")) {
            JsonObject co = ce.getAsJsonObject();
            Chapter chapter = new Chapter(co.get("id").getAsLong(), co.get("title").getAsString());
            chapter.hidden = co.has("hidden") && co.get("hidden").getAsBoolean();
            for (JsonElement qe : co.getAsJsonArray("quests")) {
                JsonObject qo = qe.getAsJsonObject();
                Quest quest = new Quest(qo.get("id").getAsLong(), qo.get("title").getAsString());
                quest.hidden = qo.has("hidden") && qo.get("hidden").getAsBoolean();
                quest.hasRewards = !qo.has("rewards") || qo.get("rewards").getAsBoolean();
                if (qo.has("dependencies")) for (JsonElement d : qo.getAsJsonArray("dependencies")) quest.dependencies.add(d.getAsLong());
                if (qo.has("progress")) team.progress.put(quest.id, qo.get("progress").getAsInt());
                if (qo.has("claimed") && qo.get("claimed").getAsBoolean()) team.claimed.add(quest.id);
                chapter.getQuests().add(quest);
            }
            file.getAllChapters().add(chapter);
        }
        if (json.has("pinned")) for (JsonElement p : json.getAsJsonArray("pinned")) team.pinned.add(p.getAsLong());
        INSTANCE = file;
    }
}
