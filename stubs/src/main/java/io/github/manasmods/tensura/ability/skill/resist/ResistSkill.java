// Stand-in for Tensura's ResistSkill: a resistance with its learning points and strength.
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;

public class ResistSkill extends Skill {
    public int learningPoints = 100;
    public ResistType resistType = ResistType.RESISTANCE;

    public ResistSkill(ResourceLocation id) {
        super(id, SkillType.RESISTANCE);
    }

    public int getLearningPointRequirement() {
        return learningPoints;
    }

    public ResistType getResistType() {
        return resistType;
    }

    public enum ResistType {
        RESISTANCE, NULLIFICATION
    }
}
