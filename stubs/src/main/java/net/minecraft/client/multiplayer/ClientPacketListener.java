// Stand-in for Minecraft's ClientPacketListener: the connection's feature flags, its search trees and the packets sent,
// in order; chat lines and commands the player sends go to the host (the start), which plays the client command handler
// and the integrated server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.flag.FeatureFlagSet;

public class ClientPacketListener {
    private final FeatureFlagSet features = new FeatureFlagSet();
    private final List<Packet<?>> sent = new ArrayList<>();
    private final SessionSearchTrees searchTrees = new SessionSearchTrees();
    private final Consumer<String> chatLines;

    public ClientPacketListener(Consumer<String> chatLines) { this.chatLines = chatLines; }

    public FeatureFlagSet enabledFeatures() { return features; }

    public SessionSearchTrees searchTrees() { return searchTrees; }

    public void send(Packet<?> packet) { sent.add(packet); }

    public List<Packet<?>> sent() { return sent; }

    public void sendChat(String message) { chatLines.accept(message); }

    public void sendCommand(String command) { chatLines.accept("/" + command); }
}
