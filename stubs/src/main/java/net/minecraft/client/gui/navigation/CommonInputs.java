// Stand-in for Minecraft's CommonInputs: the keys that press a focused control.
package net.minecraft.client.gui.navigation;

import com.mojang.blaze3d.platform.InputConstants;

public class CommonInputs {
    public static boolean selected(int key) {
        return key == InputConstants.KEY_RETURN || key == InputConstants.KEY_SPACE || key == InputConstants.KEY_NUMPADENTER;
    }
}
