package com.chad.tensurainterface.mixin.common;

import com.chad.tensurainterface.skills.SkillSlotsCommon;

import io.github.manasmods.tensura.storage.ability.AbilityPreset;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Empty the reserved indices 3-5 after a preset is deserialized.
 *
 * <p>Gated by {@link SkillSlotsCommon#shouldClearReserved()}, so it is a no-op —
 * and {@link SkillSlotsCommon#reservedSealed} stays false — whenever clearing is
 * off or a deep-slot addon is present.
 */
@Mixin(value = AbilityPreset.class, remap = false)
public abstract class MixinAbilityPresetReservedClear {

    /**
     * This is the preset's own list, so clearing edits its entries in place.
     */
    @Shadow @Final private List<AbilitySlot> abilities;

    /**
     * Runs at RETURN so the clear comes after deserialize has filled the list. Clearing earlier
     * would let the loaded entries overwrite the emptied slots.
     */
    @Inject(method = "deserialize(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("RETURN"), require = 1)
    private void tensuraInterface$clearReserved(CompoundTag tag, CallbackInfo ci) {
        SkillSlotsCommon.clearReserved(abilities);
    }
}
