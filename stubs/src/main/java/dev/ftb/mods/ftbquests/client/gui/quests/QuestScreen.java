// Stand-in for FTB Quests' quest book screen: a plain page, the front page (the visible chapters with the team's
// progress) or one quest (its title, progress and chapter).
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.QuestObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class QuestScreen extends Screen {
    private final List<String> lines = new ArrayList<>();

    /** The book opened on the object, or on its front page when the object is null. */
    public QuestScreen(ClientQuestFile file, QuestObject object) {
        super(object == null ? Component.literal("Quests") : object.getTitle());
        for (Chapter c : file.getAllChapters()) {
            if (object == null && c.isVisible(file.selfTeamData)) lines.add(line(file, c));
            for (QuestObject q : c.getQuests()) if (q == object) lines.add("Chapter: " + c.getTitle().getString());
        }
        if (object != null) lines.add(0, line(file, object));
    }

    private static String line(ClientQuestFile file, QuestObject o) {
        return o.getTitle().getString() + " " + file.selfTeamData.getRelativeProgress(o) + "%";
    }

    /** The page's lines, top to bottom. */
    public List<String> lines() {
        return lines;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawString(font, title.getString(), 20, 16, 0xFFFFFFFF, false);
        for (int i = 0; i < lines.size(); i++) guiGraphics.drawString(font, lines.get(i), 20, 32 + 12 * i, 0xFFCCCCCC, false);
    }
}
