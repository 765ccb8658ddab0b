// Stand-in for Tensura's AbilitySlot: one storage entry of a preset, a skill and its mode.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable skill-and-mode pair; getEmptyList fills with null skill, mode 0.
 */
public class AbilitySlot {
    private ManasSkill skill;
    private int mode;

    public AbilitySlot(ManasSkill skill, int mode) {
        this.skill = skill;
        this.mode = mode;
    }

    public static List<AbilitySlot> getEmptyList(int size) {
        List<AbilitySlot> out = new ArrayList<>(size);
        for (int i = 0; i < size; i++) out.add(new AbilitySlot(null, 0));
        return out;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public void setSkill(ManasSkill skill) {
        this.skill = skill;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
