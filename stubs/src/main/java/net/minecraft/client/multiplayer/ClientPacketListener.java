// Stand-in for Minecraft's ClientPacketListener: the connection's feature flags and the packets sent, in order.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.flag.FeatureFlagSet;

public class ClientPacketListener {
    private final FeatureFlagSet features = new FeatureFlagSet();
    private final List<Packet<?>> sent = new ArrayList<>();

    public FeatureFlagSet enabledFeatures() { return features; }

    public void send(Packet<?> packet) { sent.add(packet); }

    public List<Packet<?>> sent() { return sent; }
}
