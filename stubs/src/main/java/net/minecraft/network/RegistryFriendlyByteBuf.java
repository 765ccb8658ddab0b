// Stand-in for Minecraft's RegistryFriendlyByteBuf: only a type in codec signatures here.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
