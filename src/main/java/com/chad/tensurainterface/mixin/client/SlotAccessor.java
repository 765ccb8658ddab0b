package com.chad.tensurainterface.mixin.client;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setters for a slot's final x and y, so the codex can move the inventory slots into its layout.
 * Remapping is off, so the field names must match the runtime names as written.
 */
@Mixin(value = Slot.class, remap = false)
public interface SlotAccessor {

    @Mutable
    @Accessor(value = "x", remap = false)
    void tensuraInterface$setX(int x);

    @Mutable
    @Accessor(value = "y", remap = false)
    void tensuraInterface$setY(int y);
}
