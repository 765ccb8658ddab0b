// Stand-in for FTB Chunks' client config: the minimap values Tempest Interface reads and writes,
// in the "ftbchunks-client" config of the ConfigManager.
package dev.ftb.mods.ftbchunks.client;

import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;
import dev.ftb.mods.ftblibrary.snbt.config.BooleanValue;
import dev.ftb.mods.ftblibrary.snbt.config.DoubleValue;
import dev.ftb.mods.ftblibrary.snbt.config.EnumValue;
import dev.ftb.mods.ftblibrary.snbt.config.IntValue;
import dev.ftb.mods.ftblibrary.snbt.config.StringListValue;

import java.util.List;

public interface FTBChunksClientConfig {
    String NAME = "ftbchunks-client";
    BooleanValue MINIMAP_ENABLED = ConfigManager.getInstance().add(NAME, new BooleanValue("minimap_enabled", true));
    BooleanValue MINIMAP_PROPORTIONAL = ConfigManager.getInstance().add(NAME, new BooleanValue("minimap_proportional", true));
    BooleanValue SQUARE_MINIMAP = ConfigManager.getInstance().add(NAME, new BooleanValue("square_minimap", false));
    BooleanValue TEXT_ABOVE_MINIMAP = ConfigManager.getInstance().add(NAME, new BooleanValue("text_above_minimap", false));
    DoubleValue MINIMAP_SCALE = ConfigManager.getInstance().add(NAME, new DoubleValue("minimap_scale", 1.0));
    DoubleValue MINIMAP_FONT_SCALE = ConfigManager.getInstance().add(NAME, new DoubleValue("minimap_font_scale", 0.5));
    EnumValue<MinimapPosition> MINIMAP_POSITION =
            ConfigManager.getInstance().add(NAME, new EnumValue<>("minimap_position", MinimapPosition.TOP_RIGHT));
    EnumValue<MinimapPosition.MinimapOffsetConditional> MINIMAP_POSITION_OFFSET_CONDITION = ConfigManager.getInstance()
            .add(NAME, new EnumValue<>("position_offset_condition", MinimapPosition.MinimapOffsetConditional.ALWAYS));
    IntValue MINIMAP_OFFSET_X = ConfigManager.getInstance().add(NAME, new IntValue("minimap_offset_x", 0));
    IntValue MINIMAP_OFFSET_Y = ConfigManager.getInstance().add(NAME, new IntValue("minimap_offset_y", 0));
    IntValue MINIMAP_VISIBILITY = ConfigManager.getInstance().add(NAME, new IntValue("minimap_visibility", 255));
    StringListValue MINIMAP_INFO_HIDDEN = ConfigManager.getInstance().add(NAME, new StringListValue("minimap_info_hidden", List.of()));
}
