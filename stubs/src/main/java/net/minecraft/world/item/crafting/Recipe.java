// Stand-in for Minecraft's Recipe: only named in signatures here.
package net.minecraft.world.item.crafting;

public interface Recipe<T extends RecipeInput> {
}
