// Stand-in for Minecraft's ClickType: the kinds of slot click the host's container screens make.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, THROW, QUICK_CRAFT
}
