// Stand-in for Minecraft's SessionSearchTrees: only its Key type is used.
package net.minecraft.client.multiplayer;

public class SessionSearchTrees {
    public static class Key {}
}
