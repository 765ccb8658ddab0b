package com.chad.tensurainterface.client.menu.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;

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
                MenuTabs.click(v.debugCardCenter(0), 0);
                MenuTabs.click(v.debugCardCenter(0), 0);
                assertEquals(102, ClientQuestFile.openedTo);
                MenuTabs.click(v.debugPinGem(0), 0);
                assertFalse(ClientQuestFile.INSTANCE.selfTeamData.pinned.contains(102L));
            } finally {
                ClientQuestFile.openedTo = -1;
                Host.leave();
            }
        }, "ftbquests");
    }
}
