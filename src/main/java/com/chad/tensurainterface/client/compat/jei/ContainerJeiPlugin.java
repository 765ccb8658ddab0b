/*
 * Registers one JEI handler for every AbstractContainerScreen. The handler turns the rectangles
 * ContainerChrome reports for that screen into Rect2i exclusion areas, which keep JEI's overlay
 * away from them. The areas are looked up each time JEI asks and nothing is cached, so they follow
 * the screen's current state.
 */
package com.chad.tensurainterface.client.compat.jei;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.container.ContainerChrome;
import com.chad.tensurainterface.client.layout.Rect;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

/**
 * Reports the areas the container chrome draws outside the container geometry to JEI as occupied
 * screen space: the union of {@code ContainerChrome.extraAreas} and {@code curiosEffectAreas}.
 */
@JeiPlugin
public final class ContainerJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        return TensuraInterface.id("jei_containers");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // A generic handler is matched against subclasses too, so container screens from other
        // mods get the same treatment.
        registration.addGenericGuiContainerHandler(AbstractContainerScreen.class,
            new IGuiContainerHandler<AbstractContainerScreen<?>>() {
                @Override
                public List<Rect2i> getGuiExtraAreas(
                    AbstractContainerScreen<?> screen) {
                    // Copying into a new list keeps addAll from touching the list that extraAreas
                    // returns.
                    List<Rect> union =
                        new ArrayList<>(ContainerChrome.extraAreas(screen));
                    union.addAll(ContainerChrome.curiosEffectAreas(screen));
                    // Overlapping or duplicate rectangles from the two sources are passed on
                    // unmerged; an empty union returns a shared immutable empty list.
                    if (union.isEmpty()) return List.of();
                    var out = new ArrayList<Rect2i>(union.size());
                    for (Rect r : union) {
                        out.add(new Rect2i(r.x(), r.y(), r.w(), r.h()));
                    }
                    return out;
                }
            });
        TensuraInterface.LOG.info("JEI: container chrome extra-area handler registered");
    }
}
