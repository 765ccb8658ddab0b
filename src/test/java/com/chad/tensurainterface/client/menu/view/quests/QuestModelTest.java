/*
 * Builds QuestModel from the sample player twice: first with FTB Quests absent, where the load
 * must return Model.NONE, then inside Host.withMods with it present. It checks the chapter rows,
 * the unclaimed total, the order of the cards and the auto-pin flag. It adds to the client quest
 * file's pinned set directly, so the world is left in the finally block and the next join starts
 * from the saved book.
 */
package com.chad.tensurainterface.client.menu.view.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.view.quests.QuestModel.Card;
import com.chad.tensurainterface.client.menu.view.quests.QuestModel.ChapterRow;
import com.chad.tensurainterface.client.menu.view.quests.QuestModel.Model;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;

import java.util.List;

import org.junit.jupiter.api.Test;

// X4: the Quests model from the FTB Quests book of the sample player (QuestsTabTest toggles a pin).
class QuestModelTest {
    @Test
    void chaptersCardsAndPinsFollowTheBook() {
        var player = Host.joined().player;
        assertSame(Model.NONE, QuestModel.load(player), "nothing without FTB Quests");
        Host.withMods(() -> {
            try {
                Model m = QuestModel.load(player);
                ChapterRow jura = m.chapters().get(0), dwargon = m.chapters().get(1);
                // The string puts the fields side by side: percent 80, 2 of 3 quests done, 1
                // reward to claim and Goblin Village as the next quest.
                assertEquals("80 2/3 claim 1 next Goblin Village", jura.percent() + " " + jura.completed() + "/"
                        + jura.quests() + " claim " + jura.toClaim() + " next " + jura.next().getString());
                assertTrue(dwargon.locked(), "no quest of Dwargon can start yet");
                assertEquals(1, m.unclaimedTotal());
                // Two quest ids join the pinned set; the earlier model does not see them, so the
                // model is loaded again.
                ClientQuestFile.INSTANCE.selfTeamData.pinned.addAll(List.of(101L, 1L));
                m = QuestModel.load(player);
                // Pinned cards (even a finished quest) come first, in book order.
                assertEquals("First Steps true, Goblin Village true", String.join(", ", m.cards().stream()
                        .map((Card c) -> c.title().getString() + " " + c.pinned()).toList()));
                assertTrue(m.autoPin());
            } finally {
                Host.leave();
            }
        }, "ftbquests");
    }
}
