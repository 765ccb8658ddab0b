package com.chad.tensurainterface.client.menu.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import org.junit.jupiter.api.Test;

// M10: with FTB Quests the tab lists the book's chapters and the pinned quest; the gem unpins it
// through FTB's toggle message and a double-click opens the book on the quest.
class QuestsTabTest {
    @Test
    void gemUnpinsAndDoubleClickOpensTheQuest() {
        Host.withMods(() -> {
            try {
                // A fresh join with FTB Quests present, whatever menu an earlier test left open.
                Host.leave();
                QuestsView v = MenuTabs.open(MenuTab.QUESTS);
                assertEquals("available=true chapters=2 cards=1 [Goblin Village pinned 40%] autoPin=false", v.debugState());
                // Survival: a chapter opens its sheet of cards.
                MenuTabs.click(v.debugChapterCenter(0), 0);
                MenuTabs.frame();
                MenuTabs.click(v.debugPinGem(0), 0);
                assertFalse(ClientQuestFile.INSTANCE.selfTeamData.pinned.contains(102L));
                MenuTabs.click(v.debugCardCenter(0), 0);
                MenuTabs.click(v.debugCardCenter(0), 0);
                QuestScreen book = assertInstanceOf(QuestScreen.class, Host.mc().screen);
                assertEquals("Goblin Village 40%", book.lines().get(0));
            } finally {
                Host.leave();
            }
        }, "ftbquests");
    }
}
