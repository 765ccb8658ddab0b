// Stand-in for Minecraft's FriendlyByteBuf: only a type in codec signatures here.
package net.minecraft.network;

public class FriendlyByteBuf {
}
