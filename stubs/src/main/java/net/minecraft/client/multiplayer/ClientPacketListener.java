// Stand-in for Minecraft's ClientPacketListener: the connection's feature flags, its search trees and the packets sent,
// in order.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.flag.FeatureFlagSet;

public class ClientPacketListener {
    private final FeatureFlagSet features = new FeatureFlagSet();
    private final List<Packet<?>> sent = new ArrayList<>();
    private final SessionSearchTrees searchTrees = new SessionSearchTrees();

    public FeatureFlagSet enabledFeatures() { return features; }

    public SessionSearchTrees searchTrees() { return searchTrees; }

    public void send(Packet<?> packet) { sent.add(packet); }

    public List<Packet<?>> sent() { return sent; }
}
