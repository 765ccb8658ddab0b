// Stand-in for Sophisticated Backpacks' BackpackOpenPayload: asks the server to open the backpack
// in the given slot of the given inventory handler.
package net.p3pp3rf1y.sophisticatedbackpacks.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BackpackOpenPayload(int slotIndex, String identifier, String handlerName) implements CustomPacketPayload {
    public static final Type<BackpackOpenPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("sophisticatedbackpacks", "backpack_open"));

    public Type<BackpackOpenPayload> type() {
        return TYPE;
    }
}
