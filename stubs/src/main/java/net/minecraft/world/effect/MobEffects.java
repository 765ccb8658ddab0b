// Stand-in for Minecraft's MobEffects: the vanilla effects Tempest Interface checks for.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Holds only five effects, unlike Minecraft's full registered set.
 */
public class MobEffects {
    public static final Holder<MobEffect> ABSORPTION = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> HUNGER = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> WITHER = Holder.direct(new MobEffect());

    private MobEffects() {}
}
