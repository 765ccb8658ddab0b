package com.chad.tensurainterface.client.menu.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import org.junit.jupiter.api.Test;

// M10: a double-click on a quest card opens FTB Quests' book on that quest.
class QuestBookTest {
    @Test
    void doubleClickOpensTheBookOnTheQuest() {
        Host.withMods(() -> {
            try {
                QuestsView v = MenuTabs.open(MenuTab.QUESTS);
                MenuTabs.click(v.debugChapterCenter(0), 0);
                MenuTabs.frame();
                MenuTabs.click(v.debugCardCenter(0), 0);
                MenuTabs.click(v.debugCardCenter(0), 0);
                Host.run("tick 1");
                QuestScreen book = assertInstanceOf(QuestScreen.class, Host.mc().screen);
                assertEquals("Goblin Village 40%", book.lines().get(0));
            } finally {
                Host.leave();
            }
        }, "ftbquests");
    }
}
