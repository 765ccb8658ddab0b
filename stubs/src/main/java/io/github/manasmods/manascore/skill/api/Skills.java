// Stand-in for ManasCore's Skills storage: the skills an entity has learned.
package io.github.manasmods.manascore.skill.api;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Skills {
    Collection<ManasSkillInstance> getLearnedSkills();

    Optional<ManasSkillInstance> getSkill(ResourceLocation id);

    default Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return skill == null ? Optional.empty() : getSkill(skill.getRegistryName());
    }

    void learnSkill(ManasSkillInstance instance);
}
