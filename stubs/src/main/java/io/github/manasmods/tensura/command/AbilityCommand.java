// Stand-in for Tensura's AbilityCommand: `/tensura ability set slot <skill> <mode> <slot>` writes
// an ability slot (mixin target of MixinAbilityCommandSlots).
package io.github.manasmods.tensura.command;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public class AbilityCommand {
    public static class SkillSetCommand {
        boolean setSlot(CommandSourceStack source, Holder<ManasSkill> skill, int mode, int slot) {
            if (slot < 0 || slot > 3) {
                source.sendSystemMessage(Component.translatable("tensura.command.ability.slot_out_of_range", 3));
                return false;
            }
            // The stand-in host has one player, the one the commands come from.
            LocalPlayer player = Minecraft.getInstance().player;
            if (player == null) return false;
            TensuraStorages.getAbilityFrom(player).setAbilitySlot(slot, skill.value(), mode);
            return true;
        }
    }
}
