package com.chad.tensurainterface.client.menu.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/** The three ability families of the Skills tab, one subtab each. */
public enum SkillKind {
    SKILL, MAGIC, BATTLEWILL;

    public Component title() {
        return Component.translatable("tensura_interface.abilities.tab." + name().toLowerCase(Locale.ROOT));
    }

    /** The category chips of this kind: skill rarities, magic schools; battlewill has none. */
    public List<Enum<?>> categories() {
        return switch (this) {
            case SKILL -> List.of(Skill.SkillType.values());
            case MAGIC -> List.of(Magic.MagicType.values());
            case BATTLEWILL -> List.of();
        };
    }

    public static Component categoryName(Enum<?> category) {
        return Component.translatable("tensura_interface.abilities.category." + category.name().toLowerCase(Locale.ROOT));
    }

    /** The kind an ability belongs to; anything not magic or battlewill counts as a skill. */
    static SkillKind of(ManasSkill skill) {
        return skill instanceof Magic ? MAGIC : skill instanceof Battlewill ? BATTLEWILL : SKILL;
    }

    /** The ability's category within its kind, or null when it has none. */
    static Enum<?> category(ManasSkill skill) {
        return skill instanceof Skill s ? s.getType() : skill instanceof Magic m ? m.getType() : null;
    }
}
