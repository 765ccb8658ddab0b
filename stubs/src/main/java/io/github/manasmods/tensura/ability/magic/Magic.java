// Stand-in for Tensura's Magic: a spell of some school.
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.resources.ResourceLocation;

public class Magic extends TensuraSkill {
    private final MagicType type;

    public Magic(ResourceLocation id, MagicType type) {
        super(id);
        this.type = type;
    }

    public MagicType getType() {
        return type;
    }

    public enum MagicType {
        ELEMENTAL, SPIRITUAL, SUMMONING, HOLY, DARK
    }
}
