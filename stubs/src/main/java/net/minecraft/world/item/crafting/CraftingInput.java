// Stand-in for Minecraft's CraftingInput: only named in signatures here.
package net.minecraft.world.item.crafting;

public final class CraftingInput implements RecipeInput {
}
