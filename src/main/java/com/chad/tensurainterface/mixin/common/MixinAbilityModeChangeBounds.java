package com.chad.tensurainterface.mixin.common;

import com.chad.tensurainterface.skills.SkillSlotsCommon;

import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * M2: the server drops the ability-mode requests the guards in {@link SkillSlotsCommon} reject - mode and
 * ability writes to an invalid preset or an unwritable index (the reserved 3-5 while sealed), and renames of
 * an invalid preset or with a missing or over-long name. Every other request, and everything while the
 * interface is disabled, is handled natively.
 */
@Mixin(value = RequestAbilityModeChangePacket.class, remap = false)
public abstract class MixinAbilityModeChangeBounds {

    @Shadow @Final public RequestAbilityModeChangePacket.Action action;
    @Shadow @Final public int slot;
    @Shadow @Final public int preset;
    @Shadow @Final public String name;

    /** At HEAD, so a rejected request changes nothing. if/else rather than a switch, which would add a synthetic class. */
    @Inject(method = "handle(Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void tensuraInterface$bounds(Player player, CallbackInfo ci) {
        boolean reject;
        if (action == RequestAbilityModeChangePacket.Action.MODE) {
            // A preset of -1 (the active one) is resolved by the guard.
            reject = SkillSlotsCommon.rejectModeChange(player, preset, slot);
        } else if (action == RequestAbilityModeChangePacket.Action.ABILITY) {
            reject = SkillSlotsCommon.rejectAbilityChange(player, preset, slot);
        } else if (action == RequestAbilityModeChangePacket.Action.RENAME) {
            reject = SkillSlotsCommon.rejectRename(player, preset, name);
        } else {
            reject = false;
        }
        if (reject) ci.cancel();
    }
}
