// Stand-in for Tensura's EnergyHelper: maximum magicules, aura and EP from the entity's data.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.entity.LivingEntity;

public class EnergyHelper {
    public static double getMaxMagicule(LivingEntity entity) {
        return TensuraStorages.data(entity).maxMagicule;
    }

    public static double getMaxAura(LivingEntity entity) {
        return TensuraStorages.data(entity).maxAura;
    }

    public static double getMaxEP(LivingEntity entity) {
        return getMaxMagicule(entity) + getMaxAura(entity);
    }

    // The maximum EP without temporary boosts; the save may give it, else it is the maximum EP.
    public static double getBaseMaxEP(LivingEntity entity) {
        double base = TensuraStorages.data(entity).baseMaxEP;
        return base >= 0 ? base : getMaxEP(entity);
    }
}
