package com.chad.tensurainterface.client.compat.jei;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.runtime.IJeiRuntime;

/**
 * Seam for JEI's runtime. Everything is a no-op while no runtime is available.
 */
public final class JeiRecipes {
    /** The live JEI runtime, set by the plugin; {@code null} while unavailable. */
    static volatile IJeiRuntime runtime;

    private JeiRecipes() {}

    /** {@code true} once JEI has handed over its runtime. */
    public static boolean available() {
        return runtime != null;
    }

    /** Opens JEI's recipe GUI showing the crafting recipes. */
    public static void showCrafting() {
        // Read once into a local, so clearing the runtime between the check and the call cannot
        // cause a null dereference.
        IJeiRuntime r = runtime;
        if (r != null) {
            r.getRecipesGui().showTypes(List.of(RecipeTypes.CRAFTING));
        }
    }
}
