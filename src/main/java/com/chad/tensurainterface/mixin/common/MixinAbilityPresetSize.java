package com.chad.tensurainterface.mixin.common;

import com.chad.tensurainterface.skills.SkillSlotsCommon;

import io.github.manasmods.tensura.storage.ability.AbilityPreset;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Grow each ability preset to at least 11 slots by rewriting the size the
 * constructor passes to {@code AbilitySlot.getEmptyList}; see
 * {@link SkillSlotsCommon#presetSize(int)}.
 */
@Mixin(value = AbilityPreset.class, remap = false)
public abstract class MixinAbilityPresetSize {

    @ModifyArg(method = "<init>(Ljava/lang/String;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ability/AbilitySlot;"
                            + "getEmptyList(I)Ljava/util/List;"),
            index = 0, require = 1)
    private int tensuraInterface$presetSize(int size) {
        // For example, 9 becomes 11 and 12 stays 12. No config check applies here, so presets are
        // widened even while the interface is disabled.
        return SkillSlotsCommon.presetSize(size);
    }
}
