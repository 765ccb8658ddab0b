// Stand-in for FML's IConfigSpec: a config's shape, handed its loaded contents by ModConfig.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import javax.annotation.Nullable;

public interface IConfigSpec {
    /** Takes the loaded contents (or null when unloaded), fixing missing or invalid entries. */
    void acceptConfig(@Nullable ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
