// Stand-in for Tensura's IAbility storage: nine ability presets and the active one.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.List;

public interface IAbility {
    List<AbilityPreset> getPresets();

    int getActivePreset();

    void setActivePreset(int preset);

    String getPresetName(int preset);

    List<AbilitySlot> getAbilitySlots(int preset);

    List<AbilitySlot> getAbilitySlots();

    void setAbilitySlot(int slot, ManasSkill skill, int mode);
}
