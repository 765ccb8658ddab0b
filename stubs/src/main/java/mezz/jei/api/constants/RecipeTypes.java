// Stand-in for JEI's RecipeTypes: the crafting recipe type.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Only CRAFTING here; JEI's RecipeTypes also holds smelting and other types.
 */
public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            new RecipeType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "crafting"), (Class) RecipeHolder.class);

    private RecipeTypes() {}
}
