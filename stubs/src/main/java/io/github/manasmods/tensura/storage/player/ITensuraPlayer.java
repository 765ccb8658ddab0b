// Stand-in for Tensura's ITensuraPlayer storage: skill locks, resets and dodge cooldown.
package io.github.manasmods.tensura.storage.player;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface ITensuraPlayer {
    List<ResourceLocation> getLockedSkills();

    int getBonusSkillLock();

    int getResetCounter();

    int getDodgeCooldown();

    ResourceLocation getTrackedEvolution();

    void setTrackedEvolution(ResourceLocation race);
}
