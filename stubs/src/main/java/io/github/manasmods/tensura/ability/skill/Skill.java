// Stand-in for Tensura's Skill: a TensuraSkill with a kind.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.resources.ResourceLocation;

public class Skill extends TensuraSkill {
    private final SkillType type;

    public Skill(ResourceLocation id, SkillType type) {
        super(id);
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }

    public enum SkillType {
        INTRINSIC, COMMON, EXTRA, UNIQUE, ULTIMATE, RESISTANCE
    }
}
