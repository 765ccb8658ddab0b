// Stand-in for EliteTensura's RequestTitleDataPacket: asks the server for the title data.
package com.johnadmin.elitetensura.network.packet.c2s;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class RequestTitleDataPacket implements CustomPacketPayload {
    public static final Type<RequestTitleDataPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("elitetensura", "request_title_data"));

    public Type<RequestTitleDataPacket> type() {
        return TYPE;
    }
}
