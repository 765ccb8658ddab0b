package com.chad.tensurainterface.client.menu.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.compat.stextras.SoulGradeSync;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Section;
import com.chad.tensurainterface.client.ui.widget.Modal;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.crypticdev.stextras.storage.STExtarsStorage;
import org.junit.jupiter.api.Test;

// M11 and M12: PrestigeView.open deep-links into the tab from the world; the Skill Locks pane locks a
// skill after its confirmation once the soul-grade thresholds (fed by the mixin, O3) are known.
class PrestigeTabTest {
    @Test
    void deepLinkOpensTheSectionAndSkillLocksLockAfterTheConfirmation() {
        Host.withMods(() -> {
            try {
                Host.joined();
                // The tab's sync request waits 3 s (60 ticks) of game time since the last; an earlier test may have
                // sent one. The server's answer carries the soul-grade thresholds, which the mixin hands to SoulGradeSync.
                Host.run("tick 60");
                PrestigeView.open(Section.SKILL_LOCKS);
                MenuTabs.frame();
                assertEquals(MenuTab.PRESTIGE, MenuTabs.screen().tab());
                assertEquals("skill_locks", PrestigeView.currentSection());
                assertEquals(List.of(0, 100, 300), SoulGradeSync.thresholds());
                PrestigeView v = (PrestigeView) MenuTabs.field(MenuTabs.screen(), "views", java.util.Map.class).get(MenuTab.PRESTIGE);
                // The tab re-reads the snapshot every 10 ticks.
                for (int i = 0; i < 10; i++) v.tick();
                assertTrue(v.debugSelectSkill("tensura:great_sage"));
                MenuTabs.frame();
                MenuTabs.click(v.debugButton(1), 0);
                Rect box = MenuTabs.field(MenuTabs.screen(), "modal", Modal.class).bounds();
                MenuTabs.click(new double[] {box.right() - 52, box.bottom() - 15}, 0);
                assertTrue(STExtarsStorage.Player.getLockedSkills().contains(ResourceLocation.parse("tensura:great_sage")));
            } finally {
                Host.leave();
                MenuTabs.setStatic(SoulGradeSync.class, "thresholds", null);
            }
        }, "stextras");
    }
}
