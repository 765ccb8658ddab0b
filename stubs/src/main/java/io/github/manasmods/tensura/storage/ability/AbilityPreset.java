// Stand-in for Tensura's AbilityPreset: a named list of ability storage entries.
package io.github.manasmods.tensura.storage.ability;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public class AbilityPreset {
    // Tensura's own width, its three bar slots; MixinAbilityPresetSize widens it through this call.
    private final List<AbilitySlot> abilities = AbilitySlot.getEmptyList(3);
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

    // The stand-in keeps no NBT: TensuraStorages.load fills presets from the JSON save, then calls this.
    public void deserialize(CompoundTag tag) {
    }
}
