// Stand-in for FTB Quests' client config: the pinned-quests panel values, in the
// "ftbquests-client" config of the ConfigManager.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;
import dev.ftb.mods.ftblibrary.snbt.config.DoubleValue;
import dev.ftb.mods.ftblibrary.snbt.config.EnumValue;
import dev.ftb.mods.ftblibrary.snbt.config.IntValue;
import dev.ftb.mods.ftblibrary.util.PanelPositioning;

public interface FTBQuestsClientConfig {
    String NAME = "ftbquests-client";
    EnumValue<PanelPositioning> PINNED_QUESTS_POS =
            ConfigManager.getInstance().add(NAME, new EnumValue<>("pinned_quests_pos", PanelPositioning.TOP_RIGHT));
    IntValue PINNED_QUESTS_INSET_X = ConfigManager.getInstance().add(NAME, new IntValue("pinned_quests_inset_x", 0));
    IntValue PINNED_QUESTS_INSET_Y = ConfigManager.getInstance().add(NAME, new IntValue("pinned_quests_inset_y", 0));
    DoubleValue PINNED_QUESTS_SCALE = ConfigManager.getInstance().add(NAME, new DoubleValue("pinned_quests_scale", 1.0));
}
