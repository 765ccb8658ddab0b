package com.chad.tensurainterface.mixin.common;

import com.chad.tensurainterface.skills.SkillSlotsCommon;

import io.github.manasmods.tensura.command.AbilityCommand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Let {@code /tensura ability set slot &lt;skill&gt; &lt;mode&gt; &lt;slot&gt;} target
 * the player's 8 slots. Tensura hardcodes both the range and the storage index:
 *
 * <ul>
 *   <li>the slot maximum {@code 3}, raised to 8;</li>
 *   <li>the index passed to {@code setAbilitySlot}, which is taken as a UI slot
 *       and mapped to its storage index.</li>
 * </ul>
 *
 * Both are read through {@link SkillSlotsCommon} so the storage map has one home.
 * When {@code [skill_slots] enabled} is off both are pass-throughs, so the native
 * maximum and the raw index behave exactly as before.
 */
@Mixin(value = AbilityCommand.SkillSetCommand.class, remap = false)
public abstract class MixinAbilityCommandSlots {

    /** The maximum slot in the {@code 0..3} integer-range arg → our 8. */
    @ModifyConstant(method = "setSlot(Lnet/minecraft/commands/CommandSourceStack;Lnet/minecraft/core/Holder;II)Z",
            constant = @Constant(intValue = 3), require = 1)
    private int tensuraInterface$maxSlot(int maxSlot) {
        // Math.max only ever raises the limit, so a native maximum above 8 is kept. When disabled,
        // the 3 comes back unchanged. require = 1 makes the mixin fail to apply if the constant 3
        // is not found.
        return SkillSlotsCommon.commandMaxSlot(maxSlot);
    }

    /** Maps the UI slot the command writes to its storage index. */
    @ModifyArg(method = "setSlot(Lnet/minecraft/commands/CommandSourceStack;Lnet/minecraft/core/Holder;II)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ability/IAbility;"
                            + "setAbilitySlot(ILio/github/manasmods/manascore/skill/api/ManasSkill;I)V"),
            index = 0, require = 1)
    private int tensuraInterface$storageIndex(int slot) {
        // Only argument 0 of setAbilitySlot, the slot, is rewritten; skill and mode pass through.
        // A UI slot with no storage mapping reaches storage as typed.
        return SkillSlotsCommon.commandIndex(slot);
    }
}
