package com.chad.tensurainterface.client.skills;

import com.chad.tensurainterface.SlotLayout;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/** Input gates tied to the currently held skill-slot key. */
public final class SkillInputHooks {
    private SkillInputHooks() {}

    /**
     * While a skill-slot key is held, mode scrolling is set to the held slot's
     * mode, and the scroll is refused when the scrolled skill isn't the one
     * bound to that slot. Null when no slot is held.
     */
    @Nullable
    public static EventResult onSkillScroll(ManasSkillInstance instance, LivingEntity entity,
                                            Changeable<Integer> mode) {
        // A null result leaves the event to normal handling. Only a held slot key changes the
        // outcome.
        AbilitySlot held = heldSlot(entity);
        if (held == null) return null;
        // Skills are compared by reference. Any other skill's scroll is cancelled while the key is
        // held.
        if (held.getSkill() != instance.getSkill()) return EventResult.interruptFalse();
        // The scroll is forced onto the mode stored in the held slot.
        mode.set(held.getMode());
        return EventResult.pass();
    }

    /**
     * While a skill-slot key is held, only the skill bound to that slot passes;
     * any other skill is refused. Null when no slot is held.
     */
    @Nullable
    public static EventResult onSkillNumberKey(ManasSkillInstance instance, LivingEntity entity) {
        AbilitySlot held = heldSlot(entity);
        if (held == null) return null;
        // The held slot's skill passes and any other skill is cancelled.
        return held.getSkill() == instance.getSkill() ? EventResult.pass() : EventResult.interruptFalse();
    }

    /**
     * The ability slot of the first held new-layout slot key, or null when the
     * interface is disabled, the entity is null, a Tensura skill-bar key is
     * down, no slot key is held, or the slot is out of range.
     */
    @Nullable
    private static AbilitySlot heldSlot(LivingEntity entity) {
        if (!InterfaceClientConfig.enabled()) return null;
        if (entity == null) return null;
        // Tensura's own slot keys take precedence. While any of them is down these hooks stay out
        // of the way.
        if (SkillKeys.anyTensuraSlotDown()) return null;
        int slot = SkillKeys.firstHeldNewSlot();
        if (slot < 0) return null;
        IAbility ability = TensuraStorages.getAbilityFrom(entity);
        if (ability == null) return null;
        List<AbilitySlot> slots = ability.getAbilitySlots();
        int index = SlotLayout.uiToIndex(slot);
        // A UI slot without a storage position, or past the end of the stored list, counts as no
        // held slot.
        return index >= 0 && index < slots.size() ? slots.get(index) : null;
    }
}
