// Stand-in for JEI's IGuiContainerHandler: extra areas and clickable areas of a container screen.
package mezz.jei.api.gui.handlers;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    default List<Rect2i> getGuiExtraAreas(T screen) {
        return List.of();
    }

    default Collection<IGuiClickableArea> getGuiClickableAreas(T screen, double mouseX, double mouseY) {
        return List.of();
    }
}
