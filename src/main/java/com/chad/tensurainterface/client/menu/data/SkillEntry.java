package com.chad.tensurainterface.client.menu.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One learned ability as the Skills tab lists it: a snapshot of the instance taken by
 * {@link SkillCatalog#refresh}.
 *
 * @param icon        the skill's own icon texture, or null
 * @param category    {@code Skill.SkillType} for skills, the school for magic, null otherwise
 * @param removeTime  seconds until a temporary skill goes; 0 when it has no timer
 * @param progress    0–1 toward mastery, or toward learning while {@code learning}
 * @param cooldowns   seconds of cooldown left per mode
 * @param superseded  a resistance whose nullification the player also holds (Tensura Rebalanced)
 */
public record SkillEntry(ResourceLocation id, Component name, @Nullable ResourceLocation icon, ManasSkill skill,
                         ManasSkillInstance instance, SkillKind kind, @Nullable Enum<?> category, Component description,
                         boolean toggled, boolean canBeToggled, boolean canInteract, boolean slottable, boolean locked,
                         boolean temporary, double removeTime, boolean learning, boolean mastered, double progress,
                         double mastery, int maxMastery, double learnPoints, double learnNeeded, int modes,
                         int[] cooldowns, boolean superseded) {

    /** The name of one activation mode. */
    public Component modeName(int mode) {
        Component c = skill instanceof TensuraSkill ts ? ts.getModeName(instance, mode) : null;
        return c != null ? c : Component.translatable("tensura_interface.abilities.mode", mode + 1);
    }
}
