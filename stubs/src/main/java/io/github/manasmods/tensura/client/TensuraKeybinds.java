// Stand-in for Tensura's TensuraKeybinds: Tensura's own keys; the three slot keys activate the
// skills of storage entries 0-2 of the active preset, the main key opens the status screen.
package io.github.manasmods.tensura.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.manasmods.manascore.keybind.api.KeybindingCategory;
import io.github.manasmods.manascore.keybind.api.KeybindingManager;
import io.github.manasmods.manascore.keybind.api.ManasKeybinding;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.screen.StatusScreen;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

public class TensuraKeybinds {
    private static final KeybindingCategory CATEGORY = KeybindingCategory.of("tensura");
    public static final ManasKeybinding ACTIVATE_SLOT_1 = slot(0, GLFW.GLFW_KEY_Z),
            ACTIVATE_SLOT_2 = slot(1, GLFW.GLFW_KEY_X), ACTIVATE_SLOT_3 = slot(2, GLFW.GLFW_KEY_C),
            NEXT_ABILITY_MODE = key("next_ability_mode", GLFW.GLFW_KEY_RIGHT_BRACKET),
            PREVIOUS_ABILITY_MODE = key("previous_ability_mode", GLFW.GLFW_KEY_LEFT_BRACKET),
            MAIN_GUI = new ManasKeybinding("tensura.keybinding.main_gui", InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_K),
                    CATEGORY, () -> ScreenHelper.openScreen(new StatusScreen()), null), RACE_ABILITY = key("race_ability", GLFW.GLFW_KEY_R),
            DODGE = key("dodge", GLFW.GLFW_KEY_LEFT_ALT);

    static {
        KeybindingManager.register(ACTIVATE_SLOT_1, ACTIVATE_SLOT_2, ACTIVATE_SLOT_3, NEXT_ABILITY_MODE,
                PREVIOUS_ABILITY_MODE, MAIN_GUI, RACE_ABILITY, DODGE);
    }

    private static ManasKeybinding key(String name, int key) {
        return new ManasKeybinding("tensura.keybinding." + name, InputConstants.Type.KEYSYM.getOrCreate(key), CATEGORY, null, null);
    }

    private static ManasKeybinding slot(int index, int key) {
        return new ManasKeybinding("tensura.keybinding.activate_slot_" + (index + 1), InputConstants.Type.KEYSYM.getOrCreate(key),
                CATEGORY, () -> send(index, false), held -> send(index, true));
    }

    private static void send(int index, boolean release) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        AbilitySlot slot = TensuraStorages.getAbilityFrom(player).getAbilitySlots().get(index);
        if (slot.getSkill() == null) return;
        if (release) SkillAPI.skillReleasePacket(slot.getSkill().getRegistryName(), index, slot.getMode());
        else SkillAPI.skillActivationPacket(slot.getSkill().getRegistryName(), index, slot.getMode());
    }
}
