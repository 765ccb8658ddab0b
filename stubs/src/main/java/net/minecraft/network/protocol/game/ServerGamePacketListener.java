// Stand-in for Minecraft's ServerGamePacketListener: only a type parameter here.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
}
