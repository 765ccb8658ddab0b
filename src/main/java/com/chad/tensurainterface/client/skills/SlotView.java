package com.chad.tensurainterface.client.skills;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One slot's display snapshot: identity, key label, mode, cooldown, toggle and mastery fields,
 * plus a {@code stale} flag.
 */
public record SlotView(
        int ui, int storageIndex, int preset, String keyLabel,
        @Nullable ManasSkillInstance instance, @Nullable ManasSkill skill,
        int mode, int modeCount,
        Component name, Component modeName, @Nullable ResourceLocation icon,
        int cooldownSeconds, boolean onCooldown, double cooldownFraction,
        boolean toggled, boolean canBeToggled,
        double mastery, int maxMastery, double masteryFraction,
        boolean stale) {

    /** An unassigned slot (no instance). */
    public static SlotView empty(int ui, int storageIndex, int preset, String keyLabel, boolean stale) {
        // Mode count and mastery are 0, so hasModes and isLearning are false for an empty slot.
        return new SlotView(ui, storageIndex, preset, keyLabel, null, null, 0, 0,
                Component.empty(), Component.empty(), null,
                0, false, 0.0, false, false, 0.0, 0, 0.0, stale);
    }

    public boolean isEmpty() {
        return instance == null;
    }

    @Nullable
    public ResourceLocation skillId() {
        return instance == null ? null : instance.getSkillId();
    }

    /** An assigned skill whose mastery is still negative. */
    public boolean isLearning() {
        // Without an instance a slot never counts as learning, even if its mastery is negative.
        return instance != null && mastery < 0.0;
    }

    /** True when the skill has more than one mode. */
    public boolean hasModes() {
        return modeCount > 1;
    }

    /** True for the deep slots (negative UI index). */
    public boolean isDeep() {
        // Deep slots give slotNumber values of 0 or less, e.g. ui -1 gives 0.
        return ui < 0;
    }

    /** The 1-based number shown on the key plate. */
    public int slotNumber() {
        // ui 0 gives 1 and ui 7 gives 8, matching the key names built in SkillKeys.
        return ui + 1;
    }
}
