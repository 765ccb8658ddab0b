/*
 * Hooks two lambdas in Tensura's PlayerInputHandler, one fed a scroll delta and one a key number,
 * and lets SkillInputHooks answer them first. Each hook calls its SkillInputHooks method, and a
 * non-null EventResult is returned from the lambda at once, skipping its body. A null result lets
 * the original lambda run unchanged.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.skills.SkillInputHooks;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.handler.client.PlayerInputHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerInputHandler.class, remap = false)
public abstract class MixinPlayerInputHandlerExtraSlots {

    /**
     * With require = 0, the hook is skipped without error if no method with this synthetic name
     * and signature exists in the target.
     */
    @Inject(method = "lambda$init$1(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/network/api/util/Changeable;D)Ldev/architectury/event/EventResult;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void tensuraInterface$scrollExtraSlots(ManasSkillInstance instance, LivingEntity entity,
                                                            Changeable<Integer> cooldown, double delta,
                                                            CallbackInfoReturnable<EventResult> cir) {
        EventResult result = SkillInputHooks.onSkillScroll(instance, entity, cooldown);
        // The scroll delta is not passed on, so SkillInputHooks decides from the skill, entity and
        // cooldown alone.
        if (result != null) cir.setReturnValue(result);
    }

    @Inject(method = "lambda$init$4(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;I)Ldev/architectury/event/EventResult;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void tensuraInterface$numberKeyExtraSlots(ManasSkillInstance instance, LivingEntity entity, int key,
                                                              CallbackInfoReturnable<EventResult> cir) {
        // The pressed key number is not passed on; only the skill instance and entity reach
        // SkillInputHooks.
        EventResult result = SkillInputHooks.onSkillNumberKey(instance, entity);
        if (result != null) cir.setReturnValue(result);
    }
}
