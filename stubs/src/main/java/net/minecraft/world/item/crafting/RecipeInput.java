// Stand-in for Minecraft's RecipeInput: only named in signatures here.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
