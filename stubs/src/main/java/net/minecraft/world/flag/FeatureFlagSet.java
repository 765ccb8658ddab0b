// Stand-in for Minecraft's FeatureFlagSet: only passed along here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
