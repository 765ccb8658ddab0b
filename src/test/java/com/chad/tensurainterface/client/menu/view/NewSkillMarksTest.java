package com.chad.tensurainterface.client.menu.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.view.abilities.SeenSkills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

// M7: a skill learned after an earlier start's visit to the Skills tab is marked new on the next join, and a later
// visit does not take it into the baseline.
class NewSkillMarksTest {
    @Test
    void aSkillLearnedSinceAnEarlierJoinIsNew() {
        Host.leave();
        MenuTabs.open(MenuTab.SKILLS);
        Host.leave();
        LocalPlayer p = Host.joined().player;
        try {
            // A skill outside the save, learned by this player only: the rejoin below takes it away again.
            ResourceLocation id = ResourceLocation.parse("tensura:magic_sense");
            SkillAPI.getSkillsFrom(p).learnSkill(new ManasSkillInstance(new Skill(id, Skill.SkillType.EXTRA)));
            assertTrue(SeenSkills.isNew(p.getUUID(), id));
            MenuTabs.open(MenuTab.SKILLS);
            assertTrue(SeenSkills.isNew(p.getUUID(), id));
        } finally {
            Host.leave();
        }
    }
}
