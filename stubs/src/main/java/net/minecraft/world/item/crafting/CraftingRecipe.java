// Stand-in for Minecraft's CraftingRecipe: only named in signatures here.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
}
