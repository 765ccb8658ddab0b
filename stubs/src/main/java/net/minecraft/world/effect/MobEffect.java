// Stand-in for Minecraft's MobEffect: an effect kind; each instance is a distinct effect.
package net.minecraft.world.effect;

public class MobEffect {
}
