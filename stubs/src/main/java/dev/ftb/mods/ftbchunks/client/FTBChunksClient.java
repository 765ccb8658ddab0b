// Stand-in for FTB Chunks' client: the minimap info lines, rebuilt from the config, and the minimap on the HUD: a
// flat square in its configured corner with its text lines under it (the text pass is the mixin target of
// MixinFtbMinimapFont). The stand-in world is flat and unclaimed, with the player at the spawn point.
package dev.ftb.mods.ftbchunks.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class FTBChunksClient {
    private static final List<String> INFO = List.of("ftbchunks:zone", "ftbchunks:player_pos", "ftbchunks:biome",
            "ftbchunks:fps", "ftbchunks:game_time", "ftbchunks:real_time", "ftbchunks:debug");
    // The text of the lines the stand-in world has.
    private static final Map<String, String> TEXT = Map.of("ftbchunks:zone", "Wilderness", "ftbchunks:player_pos", "0 64 0",
            "ftbchunks:biome", "Plains");
    public static final FTBChunksClient INSTANCE = new FTBChunksClient();
    // The info lines the minimap shows, those not hidden in the config.
    public final List<String> components = new ArrayList<>();

    public FTBChunksClient() { setupComponents(); }

    public void setupComponents() {
        components.clear();
        for (String id : INFO) if (!FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get().contains(id)) components.add(id);
    }

    // The minimap, 64 px at scale 1, 4 px in from its corner plus the offsets.
    public void renderHud(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (Minecraft.getInstance().player == null || !FTBChunksClientConfig.MINIMAP_ENABLED.get()) return;
        int size = (int) (64 * FTBChunksClientConfig.MINIMAP_SCALE.get());
        MinimapPosition at = FTBChunksClientConfig.MINIMAP_POSITION.get();
        boolean right = at == MinimapPosition.TOP_RIGHT || at == MinimapPosition.BOTTOM_RIGHT;
        boolean bottom = at == MinimapPosition.BOTTOM_LEFT || at == MinimapPosition.BOTTOM_RIGHT;
        int dx = 4 + FTBChunksClientConfig.MINIMAP_OFFSET_X.get(), dy = 4 + FTBChunksClientConfig.MINIMAP_OFFSET_Y.get();
        long lines = components.stream().filter(TEXT::containsKey).count();
        int text = (int) Math.ceil(lines * 10 * FTBChunksClientConfig.MINIMAP_FONT_SCALE.get());
        int x = right ? graphics.guiWidth() - size - dx : dx, y = bottom ? graphics.guiHeight() - size - text - dy : dy;
        graphics.fill(x, y, x + size, y + size, 0x80000000);
        drawMinimapComponents(graphics, x + size / 2, y + size + 1);
    }

    // Each line centred under the minimap at the minimap font scale, in the game's font.
    void drawMinimapComponents(GuiGraphics graphics, int centreX, int top) {
        Font font = Minecraft.getInstance().font;
        float scale = (float) (double) FTBChunksClientConfig.MINIMAP_FONT_SCALE.get();
        graphics.pose().pushPose();
        graphics.pose().translate(centreX, top, 0);
        graphics.pose().scale(scale, scale, 1);
        int row = 0;
        for (String id : components) {
            String text = TEXT.get(id);
            if (text == null) continue;
            graphics.drawString(font, text, -font.width(text) / 2, row++ * 10, 0xFFFFFFFF, true);
        }
        graphics.pose().popPose();
    }
}
