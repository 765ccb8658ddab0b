// Stand-in for EliteTensura's (obfuscated) SyncTitleDataPacket and its TitleEntry: b() name,
// c() rarity, e() unlocked, f() equipped, g() bonus lines.
package com.johnadmin.elitetensura.network.packet.s2c;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class SyncTitleDataPacket implements CustomPacketPayload {
    public static final Type<SyncTitleDataPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("elitetensura", "sync_title_data"));

    public Type<SyncTitleDataPacket> type() {
        return TYPE;
    }

    public static class TitleEntry {
        private final String name, rarity;
        private final boolean unlocked, equipped;
        private final List<String> bonuses;

        public TitleEntry(String name, String rarity, boolean unlocked, boolean equipped, List<String> bonuses) {
            this.name = name;
            this.rarity = rarity;
            this.unlocked = unlocked;
            this.equipped = equipped;
            this.bonuses = bonuses;
        }

        public String b() {
            return name;
        }

        public String c() {
            return rarity;
        }

        public boolean e() {
            return unlocked;
        }

        public boolean f() {
            return equipped;
        }

        public List<String> g() {
            return bonuses;
        }
    }
}
