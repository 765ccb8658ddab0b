// Stand-in for Minecraft's ResourceManager: the resources of every active pack; the host supplies the lookup.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
