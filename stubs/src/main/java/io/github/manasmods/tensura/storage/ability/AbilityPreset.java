// Stand-in for Tensura's AbilityPreset: a named list of ability storage entries.
package io.github.manasmods.tensura.storage.ability;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public class AbilityPreset {
    // 11 entries: the width Tempest Interface's MixinAbilityPresetSize gives each preset through
    // this getEmptyList call; the stand-in host applies no mixins, so it is built that wide here.
    private final List<AbilitySlot> abilities = AbilitySlot.getEmptyList(11);
    private String name;

    public AbilityPreset(String name) {
        this.name = name;
    }

    public List<AbilitySlot> getAbilities() {
        return abilities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The stand-in keeps no NBT: presets come from the JSON save (TensuraStorages.load).
    public void deserialize(CompoundTag tag) {
    }
}
