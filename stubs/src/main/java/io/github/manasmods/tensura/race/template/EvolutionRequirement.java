// Stand-in for Tensura's EvolutionRequirement: one condition of an evolution, with its progress
// (0-1) read from the entity's data.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.TensuraStats;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public abstract class EvolutionRequirement {
    public abstract float getProgress(ManasRaceInstance race, LivingEntity entity);

    public Component getRequirementComponent(ManasRaceInstance race, LivingEntity entity) {
        return Component.translatable("tensura.evolution.requirement." + key());
    }

    protected abstract String key();

    static float ratio(double have, double need) {
        return need <= 0 ? 1f : (float) Math.min(1.0, have / need);
    }

    public static class EPRequirement extends EvolutionRequirement {
        private final double requirement;

        public EPRequirement(double requirement) {
            this.requirement = requirement;
        }

        public double getRequirement() {
            return requirement;
        }

        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            return ratio(EnergyHelper.getBaseMaxEP(entity), requirement);
        }

        protected String key() {
            return "ep";
        }
    }

    public static class AbilityRequirement extends EvolutionRequirement {
        private final ManasSkill ability;
        private final boolean mastered;

        public AbilityRequirement(ManasSkill ability, boolean mastered) {
            this.ability = ability;
            this.mastered = mastered;
        }

        public ManasSkill getRequirementAbility() {
            return ability;
        }

        public boolean isMastered() {
            return mastered;
        }

        // Learned counts fully; a mastery requirement counts the mastery gained so far.
        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            Optional<ManasSkillInstance> skill = SkillAPI.getSkillsFrom(entity).getSkill(ability);
            if (skill.isEmpty()) return 0f;
            return mastered ? ratio(Math.max(0, skill.get().getMastery()), skill.get().getMaxMastery()) : 1f;
        }

        protected String key() {
            return mastered ? "master" : "acquire";
        }
    }

    public static class BossRequirement extends EvolutionRequirement {
        private final int requirement;

        public BossRequirement(int requirement) {
            this.requirement = requirement;
        }

        public int getRequirement() {
            return requirement;
        }

        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            return entity instanceof Player p ? ratio(TensuraStats.getBossDefeated(p), requirement) : 0f;
        }

        protected String key() {
            return "boss";
        }
    }

    public static class ItemConsumeRequirement extends EvolutionRequirement {
        private final Item item;
        private final int requirement;

        public ItemConsumeRequirement(Item item, int requirement) {
            this.item = item;
            this.requirement = requirement;
        }

        public Item getRequirementItem() {
            return item;
        }

        public int getRequirement() {
            return requirement;
        }

        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            return entity instanceof LocalPlayer p ? ratio(p.getStats().getValue(Stats.ITEM_USED.get(item)), requirement) : 0f;
        }

        protected String key() {
            return "consume";
        }
    }

    public static class ItemCarryingRequirement extends EvolutionRequirement {
        private final Item item;
        private final int requirement;

        public ItemCarryingRequirement(Item item, int requirement) {
            this.item = item;
            this.requirement = requirement;
        }

        public Item getRequirementItem() {
            return item;
        }

        public int getRequirement() {
            return requirement;
        }

        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            return entity instanceof Player p ? ratio(p.getInventory().countItem(item), requirement) : 0f;
        }

        protected String key() {
            return "carry";
        }
    }

    public static class NamedRequirement extends EvolutionRequirement {
        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            return TensuraStorages.getExistenceFrom(entity).getName() != null ? 1f : 0f;
        }

        protected String key() {
            return "named";
        }
    }

    public static class AwakenRequirement extends EvolutionRequirement {
        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            TensuraStorages.PlayerData d = TensuraStorages.data(entity);
            return d.isTrueDemonLord() || d.isTrueHero() ? 1f : 0f;
        }

        protected String key() {
            return "awaken";
        }
    }

    public static class PhysicalBodyRequirement extends EvolutionRequirement {
        public float getProgress(ManasRaceInstance race, LivingEntity entity) {
            return TensuraStorages.getExistenceFrom(entity).isSpiritualForm() ? 0f : 1f;
        }

        protected String key() {
            return "physical_body";
        }
    }
}
