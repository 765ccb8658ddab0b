// Stand-in for Minecraft's LivingEntity: health, absorption, effects and attributes as plain settable state;
// max health and armour come from the MAX_HEALTH and ARMOR attributes.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * addEffect here always returns true and replaces any instance of the same effect outright, unlike
 * Minecraft, which can refuse an effect and merges a new instance into an existing one.
 */
public abstract class LivingEntity extends Entity {
    public float health = 20;
    public float absorption;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public boolean showVehicleHealth = true;
    public final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final AttributeMap attributes = new AttributeMap();

    protected LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    // The armour points are the ARMOR attribute, rounded down.
    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public boolean showVehicleHealth() {
        return showVehicleHealth;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    // Null when the entity does not carry the attribute.
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }
}
