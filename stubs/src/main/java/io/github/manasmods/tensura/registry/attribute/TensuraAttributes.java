// Stand-in for Tensura's TensuraAttributes: the two attributes Tempest Interface reads.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Two directly held attributes, base defaults 100 and 0.
 */
public class TensuraAttributes {
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH =
            Holder.direct(new Attribute("tensura.attribute.max_spiritual_health", 100));
    public static final Holder<Attribute> MULTILAYER_BARRIER =
            Holder.direct(new Attribute("tensura.attribute.multilayer_barrier", 0));
}
