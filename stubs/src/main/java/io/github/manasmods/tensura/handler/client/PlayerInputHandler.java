// Stand-in for Tensura's PlayerInputHandler: mixin target (MixinPlayerInputHandlerExtraSlots),
// holding the two synthetic lambdas it names: the skill-scroll and the number-key handlers, which the
// host's mouse wheel and number keys reach in the world, for each learned skill.
package io.github.manasmods.tensura.handler.client;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class PlayerInputHandler {
    /** The skills a mouse-wheel turn reaches, each with the mode the handler leaves. */
    public static List<String> scroll(LivingEntity entity, double delta) {
        List<String> reached = new ArrayList<>();
        for (ManasSkillInstance i : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            Changeable<Integer> mode = Changeable.of(0);
            if (!lambda$init$1(i, entity, mode, delta).interruptsFurtherEvaluation()) reached.add(i.getSkillId() + " mode " + mode.get());
        }
        return reached;
    }

    /** The skills a number key reaches. */
    public static List<String> numberKey(LivingEntity entity, int key) {
        List<String> reached = new ArrayList<>();
        for (ManasSkillInstance i : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (!lambda$init$4(i, entity, key).interruptsFurtherEvaluation()) reached.add(i.getSkillId().toString());
        }
        return reached;
    }

    // Scrolling leaves the mode the event carries.
    private static EventResult lambda$init$1(ManasSkillInstance instance, LivingEntity entity,
                                             Changeable<Integer> mode, double delta) {
        return EventResult.pass();
    }

    private static EventResult lambda$init$4(ManasSkillInstance instance, LivingEntity entity, int key) {
        return EventResult.pass();
    }
}
