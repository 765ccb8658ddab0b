// Stand-in for Minecraft's ServerboundClientCommandPacket: a client request such as sending the stats.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientCommandPacket(Action action) implements Packet<ServerGamePacketListener> {
    public enum Action {
        PERFORM_RESPAWN, REQUEST_STATS
    }
}
