package com.chad.tensurainterface.client.compat.ftbquests;

import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;
import dev.ftb.mods.ftblibrary.util.PanelPositioning;
import dev.ftb.mods.ftbquests.client.FTBQuestsClientConfig;

/**
 * Seam for FTB's own pinned-quests tracker: reads and writes its position, inset and scale in the
 * FTB Quests client config.
 */
public final class FtbQuestsTracker {
    private FtbQuestsTracker() {}

    /** Moves the tracker to bottom-right with inset 2 and scale 0.75, remembering the old corner. */
    public static String migrateV1() {
        // String.valueOf turns a null position into "null" in the summary instead of throwing.
        String previous = String.valueOf(FTBQuestsClientConfig.PINNED_QUESTS_POS.get());
        FTBQuestsClientConfig.PINNED_QUESTS_POS.set(PanelPositioning.BOTTOM_RIGHT);
        FTBQuestsClientConfig.PINNED_QUESTS_INSET_X.set(2);
        FTBQuestsClientConfig.PINNED_QUESTS_SCALE.set(0.75);
        // Writes the config file immediately. tierSync never saves, so its changes stay in memory
        // until something else saves.
        ConfigManager.getInstance().save("ftbquests-client");
        return "pinned_quests_pos " + previous + "->bottom_right, inset x 2, scale 0.75";
    }

    /** Applies every tracker value in one call; values already set are left untouched. */
    public static void tierSync(boolean topLeft, int insetX, int insetY, double scale) {
        PanelPositioning want = topLeft ? PanelPositioning.TOP_LEFT : PanelPositioning.BOTTOM_RIGHT;
        // Each value is set only when it differs, so repeated syncs leave matching values
        // unwritten.
        if (FTBQuestsClientConfig.PINNED_QUESTS_POS.get() != want) {
            FTBQuestsClientConfig.PINNED_QUESTS_POS.set(want);
        }
        if (FTBQuestsClientConfig.PINNED_QUESTS_INSET_X.get() != insetX) {
            FTBQuestsClientConfig.PINNED_QUESTS_INSET_X.set(insetX);
        }
        if (FTBQuestsClientConfig.PINNED_QUESTS_INSET_Y.get() != insetY) {
            FTBQuestsClientConfig.PINNED_QUESTS_INSET_Y.set(insetY);
        }
        // Scale is a double, so it is compared with a tolerance. A stored 0.75 against a requested
        // 0.7500001 is not rewritten.
        if (Math.abs(FTBQuestsClientConfig.PINNED_QUESTS_SCALE.get() - scale) > 1.0e-6) {
            FTBQuestsClientConfig.PINNED_QUESTS_SCALE.set(scale);
        }
    }

    /** Bottom-right or top-left means the tracker is positioned by us. */
    public static boolean ours() {
        // Any config sitting in one of these two corners counts as ours, including one a user
        // chose by hand.
        PanelPositioning position = FTBQuestsClientConfig.PINNED_QUESTS_POS.get();
        return position == PanelPositioning.BOTTOM_RIGHT || position == PanelPositioning.TOP_LEFT;
    }
}
