// Stand-in for FTB Chunks' client: the minimap info lines, rebuilt from the config, and the
// minimap text pass (mixin target of MixinFtbMinimapFont).
package dev.ftb.mods.ftbchunks.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

public class FTBChunksClient {
    public static final FTBChunksClient INSTANCE = new FTBChunksClient();
    private static final List<String> INFO = List.of("ftbchunks:zone", "ftbchunks:player_pos", "ftbchunks:biome",
            "ftbchunks:fps", "ftbchunks:game_time", "ftbchunks:real_time", "ftbchunks:debug");
    // The info lines the minimap shows, those not hidden in the config.
    public final List<String> components = new ArrayList<>();

    public void setupComponents() {
        components.clear();
        for (String id : INFO) if (!FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get().contains(id)) components.add(id);
    }

    // The font the minimap text is drawn with.
    Font drawMinimapComponents() {
        return Minecraft.getInstance().font;
    }
}
