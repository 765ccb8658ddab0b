// Stand-in for EliteTensura's (obfuscated) TitlesTab: State.a holds the synced title entries, null
// until title data arrives (here: from the "eliteTitles" part of the stand-in player save).
package com.johnadmin.elitetensura.client.screen.codex;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.johnadmin.elitetensura.network.packet.s2c.SyncTitleDataPacket;

import java.util.ArrayList;
import java.util.List;

public class TitlesTab {
    public static class State {
        public static List<SyncTitleDataPacket.TitleEntry> a;

        /** [{"name", "rarity", "unlocked", "equipped", "bonuses": [line]}] */
        public static void load(JsonArray json) {
            List<SyncTitleDataPacket.TitleEntry> out = new ArrayList<>();
            for (JsonElement e : json) {
                JsonObject o = e.getAsJsonObject();
                List<String> bonuses = new ArrayList<>();
                if (o.has("bonuses")) for (JsonElement b : o.getAsJsonArray("bonuses")) bonuses.add(b.getAsString());
                out.add(new SyncTitleDataPacket.TitleEntry(o.get("name").getAsString(), o.get("rarity").getAsString(),
                        o.has("unlocked") && o.get("unlocked").getAsBoolean(),
                        o.has("equipped") && o.get("equipped").getAsBoolean(), bonuses));
            }
            a = out;
        }
    }
}
