// Stand-in for JEI's IGuiClickableArea: a screen area that shows recipes of some types when clicked.
package mezz.jei.api.gui.handlers;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.renderer.Rect2i;

public interface IGuiClickableArea {
    Rect2i getArea();

    List<RecipeType<?>> getRecipeTypes();

    static IGuiClickableArea createBasic(int x, int y, int width, int height, RecipeType<?>... types) {
        Rect2i area = new Rect2i(x, y, width, height);
        List<RecipeType<?>> list = List.of(types);
        return new IGuiClickableArea() {
            public Rect2i getArea() {
                return area;
            }

            public List<RecipeType<?>> getRecipeTypes() {
                return list;
            }
        };
    }
}
