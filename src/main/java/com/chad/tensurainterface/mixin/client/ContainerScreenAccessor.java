/*
 * Gives read and write access to the slotColor field of any container screen through the two
 * interface methods below; remap is off, so the field name is used exactly as written.
 */
package com.chad.tensurainterface.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = AbstractContainerScreen.class, remap = false)
public interface ContainerScreenAccessor {

    /** Reads the screen's slot color. */
    @Accessor(value = "slotColor", remap = false)
    int tensuraInterface$getSlotColor();

    /** Writes the screen's slot color. */
    @Accessor(value = "slotColor", remap = false)
    void tensuraInterface$setSlotColor(int color);
}
