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

// M7: a skill learned after an earlier start's visit to the Skills tab is marked new on the next join.
class NewSkillMarksTest {
    @Test
    void aSkillLearnedSinceAnEarlierJoinIsNew() {
        Host.leave();
        MenuTabs.open(MenuTab.SKILLS);
        Host.leave();
        LocalPlayer p = Host.joined().player;
        try {
            ResourceLocation id = ResourceLocation.parse("tensura:magic_sense");
            Skill skill = new Skill(id, Skill.SkillType.EXTRA);
            SkillAPI.getSkillRegistry().register(id, () -> skill);
            SkillAPI.getSkillsFrom(p).learnSkill(new ManasSkillInstance(skill));
            assertTrue(SeenSkills.isNew(p.getUUID(), id));
        } finally {
            Host.leave();
        }
    }
}
