/*
 * Connects the mod's own screens to JEI. For UnifiedMenuScreen it forwards the menu's exclusion
 * rectangles and turns its crafting area into a clickable crafting-recipe lookup. It hides JEI by
 * reporting a gui that covers the whole screen: for the menu only when it asks, and always for
 * TempestReincarnationScreen. It also stores JEI's runtime in JeiRecipes when JEI provides it and
 * clears it when JEI withdraws it.
 */
package com.chad.tensurainterface.client.compat.jei;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.rebirth.TempestReincarnationScreen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class TempestJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return TensuraInterface.id("jei");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Menu areas JEI must keep clear of, plus the crafting area as a clickable recipe lookup.
        registration.addGuiContainerHandler(UnifiedMenuScreen.class, new IGuiContainerHandler<>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(UnifiedMenuScreen screen) {
                List<Rect2i> areas = new ArrayList<>();
                // A fresh list is built on every call, copying x, y, width and height unchanged.
                for (Rect r : screen.jeiExtraAreas()) areas.add(new Rect2i(r.x(), r.y(), r.w(), r.h()));
                return areas;
            }

            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(UnifiedMenuScreen screen, double mouseX, double mouseY) {
                Rect area = screen.jeiCraftingArea();
                // A layout without a crafting area gets no clickable area. For a crafting area at
                // screen (200, 80) with guiLeft 150 and guiTop 40, JEI receives (50, 40).
                if (area == null) return List.of();
                // JEI takes click areas relative to the gui's top left; the layout's are screen coordinates.
                return List.of(IGuiClickableArea.createBasic(area.x() - screen.getGuiLeft(), area.y() - screen.getGuiTop(),
                        area.w(), area.h(), RecipeTypes.CRAFTING));
            }
        });
        // A full-screen gui area leaves JEI no room, hiding its overlay while the menu asks for it
        // and always on the reincarnation screen.
        registration.addGuiScreenHandler(UnifiedMenuScreen.class, screen ->
            screen.jeiHidden() ? fullScreen(screen) : null);
        // Passed as a method reference without a condition, so JEI is hidden for the whole time
        // this screen is open.
        registration.addGuiScreenHandler(TempestReincarnationScreen.class, TempestJeiPlugin::fullScreen);
        TensuraInterface.LOG.info("JEI: gui handlers registered for {}", UnifiedMenuScreen.class.getSimpleName());
    }

    /**
     * A screen whose width is still 0 falls back to the window's gui-scaled width, so the covering
     * area is never zero-wide.
     */
    private static int width(Screen screen) {
        return screen.width > 0 ? screen.width : Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    private static int height(Screen screen) {
        return screen.height > 0 ? screen.height : Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    /**
     * The gui starts at (0, 0) and matches the screen size, leaving JEI no room. Sizes are read on
     * each call, so a window resize is picked up.
     */
    private static IGuiProperties fullScreen(Screen s) {
        return new IGuiProperties() {
            public Class<? extends Screen> screenClass() {
                return s.getClass();
            }

            public int guiLeft() {
                return 0;
            }

            public int guiTop() {
                return 0;
            }

            public int guiXSize() {
                return width(s);
            }

            public int guiYSize() {
                return height(s);
            }

            public int screenWidth() {
                return width(s);
            }

            public int screenHeight() {
                return height(s);
            }
        };
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // The field is volatile and JeiRecipes copies it into a local before use, so a runtime set
        // from this callback is seen safely by other callers.
        JeiRecipes.runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        // After this, JeiRecipes.available returns false and showCrafting does nothing.
        JeiRecipes.runtime = null;
    }
}
