// Stand-in for Minecraft's Fluid: only named in signatures here.
package net.minecraft.world.level.material;

public abstract class Fluid {
}
