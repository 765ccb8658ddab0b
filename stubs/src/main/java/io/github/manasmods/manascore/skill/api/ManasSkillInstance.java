// Stand-in for ManasCore's ManasSkillInstance: one learned skill with mastery, cooldown per mode
// (seconds) and toggle state.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private double mastery;
    private boolean toggled, temporary;
    // Ticks until a temporary skill is removed.
    private int removeTime;
    final Map<Integer, Integer> coolDowns = new HashMap<>();

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public ResourceLocation getSkillId() {
        return skill.getRegistryName();
    }

    public MutableComponent getDisplayName() {
        return skill.getName();
    }

    public double getMastery() {
        return mastery;
    }

    public void setMastery(double mastery) {
        this.mastery = mastery;
    }

    public int getMaxMastery() {
        return skill.maxMastery;
    }

    public boolean isMastered(LivingEntity entity) {
        return mastery >= getMaxMastery();
    }

    public int getModes() {
        return skill.modes;
    }

    public boolean isTemporarySkill() {
        return temporary;
    }

    public void setTemporarySkill(boolean temporary) {
        this.temporary = temporary;
    }

    public int getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(int ticks) {
        removeTime = ticks;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public boolean canBeToggled(LivingEntity entity) {
        return skill.toggleable;
    }

    // Skills still being learned (negative mastery) cannot be used yet.
    public boolean canInteractSkill(LivingEntity entity) {
        return mastery >= 0;
    }

    public int getCoolDown(int mode) {
        return coolDowns.getOrDefault(mode, 0);
    }

    public void setCoolDown(int mode, int seconds) {
        if (seconds > 0) coolDowns.put(mode, seconds);
        else coolDowns.remove(mode);
    }

    public boolean onCoolDown(int mode) {
        return getCoolDown(mode) > 0;
    }

    // No effect lets a cooldown be skipped in the stand-in.
    public boolean canIgnoreCoolDown(LivingEntity entity, int mode) {
        return false;
    }

    // One second of every running cooldown.
    void tickCoolDowns() {
        coolDowns.replaceAll((mode, left) -> left - 1);
        coolDowns.values().removeIf(left -> left <= 0);
    }
}
