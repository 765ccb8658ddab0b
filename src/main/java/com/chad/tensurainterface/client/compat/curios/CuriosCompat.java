package com.chad.tensurainterface.client.compat.curios;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.common.network.client.CPacketOpenCurios;

// Opens the Curios menu by sending Curios' own open packet.
public final class CuriosCompat {
    private CuriosCompat() {}

    /** Moves the carried stack out of the way first, then asks Curios to open its menu with it. */
    public static void open(Player player) {
        // The carried stack travels in the packet. The cursor is emptied first so the client does
        // not keep showing it.
        ItemStack carried = player.containerMenu.getCarried();
        player.containerMenu.setCarried(ItemStack.EMPTY);
        PacketDistributor.sendToServer(new CPacketOpenCurios(carried));
    }
}
