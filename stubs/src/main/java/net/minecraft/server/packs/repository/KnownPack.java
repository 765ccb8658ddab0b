// Stand-in for Minecraft's KnownPack: only named in a signature here.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {}
