// Stand-in for ManasCore's ManasKeybinding: a KeyMapping with a press action and a release action.
package io.github.manasmods.manascore.keybind.api;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class ManasKeybinding extends KeyMapping {
    final KeyBindingAction action;
    final KeyBindingRelease release;
    long pressedAt = -1;

    public ManasKeybinding(String name, InputConstants.Key key, KeybindingCategory category,
                           KeyBindingAction action, KeyBindingRelease release) {
        super(name, key.getType(), key.getValue(), category.getCategoryString());
        this.action = action;
        this.release = release;
    }

    public interface KeyBindingAction {
        void onPress();
    }

    public interface KeyBindingRelease {
        void onRelease(long heldMillis);
    }
}
