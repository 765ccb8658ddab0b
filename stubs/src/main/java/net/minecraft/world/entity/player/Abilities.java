// Stand-in for Minecraft's Abilities: instabuild is what makes a player creative.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
