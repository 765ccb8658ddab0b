// Stand-in for Tensura's TensuraMobEffects: the status effects Tempest Interface checks for.
package io.github.manasmods.tensura.registry.effect;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/**
 * Creates each effect as a bare MobEffect under the tensura namespace; getReference wraps its
 * value in a direct holder.
 */
public class TensuraMobEffects {
    private static final Registrar<MobEffect> EFFECTS = Registrar.create();
    public static final RegistrySupplier<MobEffect> CHILL = effect("chill"), CORROSION = effect("corrosion"),
            CURSE = effect("curse"), ENERGY_BLOCKADE = effect("energy_blockade"), FATAL_POISON = effect("fatal_poison"),
            FROST = effect("frost"), INFECTION = effect("infection"), INSANITY = effect("insanity"),
            MAGICULE_POISON = effect("magicule_poison"), MAGIC_INTERFERENCE = effect("magic_interference"),
            SOUL_DRAIN = effect("soul_drain");

    private static RegistrySupplier<MobEffect> effect(String name) {
        return EFFECTS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), MobEffect::new);
    }

    public static Holder<MobEffect> getReference(RegistrySupplier<MobEffect> effect) {
        return Holder.direct(effect.get());
    }
}
