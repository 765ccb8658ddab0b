// Stand-in for Minecraft's Attributes: the vanilla attributes Tempest Interface reads, with their defaults.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Holds only eight attributes, unlike Minecraft's longer registered list.
 */
public class Attributes {
    public static final Holder<Attribute> ARMOR = of("armor", 0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("armor_toughness", 0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2);
    public static final Holder<Attribute> ATTACK_SPEED = of("attack_speed", 4);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0);
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20);
    public static final Holder<Attribute> LUCK = of("luck", 0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7);

    private Attributes() {}

    private static Holder<Attribute> of(String name, double defaultValue) {
        return Holder.direct(new Attribute("attribute.name.generic." + name, defaultValue));
    }
}
