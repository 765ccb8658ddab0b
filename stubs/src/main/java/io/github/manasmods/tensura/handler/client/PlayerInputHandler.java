// Stand-in for Tensura's PlayerInputHandler: mixin target (MixinPlayerInputHandlerExtraSlots),
// holding the two synthetic lambdas it names: the skill-scroll and the number-key handlers.
package io.github.manasmods.tensura.handler.client;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

public class PlayerInputHandler {
    // Scrolling leaves the mode the event carries.
    private static EventResult lambda$init$1(ManasSkillInstance instance, LivingEntity entity,
                                             Changeable<Integer> mode, double delta) {
        return EventResult.pass();
    }

    private static EventResult lambda$init$4(ManasSkillInstance instance, LivingEntity entity, int key) {
        return EventResult.pass();
    }
}
