// Stand-in for Minecraft's CompoundTag: only named in signatures by Tempest Interface.
package net.minecraft.nbt;

public class CompoundTag {
}
