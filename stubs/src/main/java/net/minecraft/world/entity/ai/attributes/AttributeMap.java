// Stand-in for Minecraft's AttributeMap: the attributes an entity carries; settable through instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    public final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute);
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    // An attribute the entity does not carry reads as the attribute's default.
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }
}
