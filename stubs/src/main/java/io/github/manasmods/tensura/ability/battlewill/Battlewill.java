// Stand-in for Tensura's Battlewill: an aura art.
package io.github.manasmods.tensura.ability.battlewill;

import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.resources.ResourceLocation;

public class Battlewill extends TensuraSkill {
    public Battlewill(ResourceLocation id) {
        super(id);
    }
}
