// Stand-in for SlimeThroneExtras' SkillLockScreen: only the members Tempest Interface calls.
package org.crypticdev.stextras.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkillLockScreen extends Screen {
    public SkillLockScreen() {
        super(Component.literal("Skill Lock"));
    }
}
