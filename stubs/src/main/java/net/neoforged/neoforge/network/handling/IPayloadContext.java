// Stand-in for NeoForge's IPayloadContext: the context a payload handler receives.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
