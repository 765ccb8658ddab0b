// Stand-in for Tensura's AbilityCommand: `/tensura ability set slot <skill> <mode> <slot>` writes
// an ability slot (mixin target of MixinAbilityCommandSlots); the integrated server registers it.
package io.github.manasmods.tensura.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class AbilityCommand {
    // A registered skill by its id (tensura:predator).
    private static final ArgumentType<Holder<ManasSkill>> SKILL = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        ResourceLocation rl = ResourceLocation.tryParse(id);
        ManasSkill skill = rl == null ? null : SkillAPI.getSkillRegistry().get(rl);
        if (skill == null) throw new CommandSyntaxException("Unknown skill " + id, reader.getString(), start);
        return Holder.direct(skill);
    };
    // A whole number.
    private static final ArgumentType<Integer> NUMBER = reader -> {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '-') reader.skip();
        while (reader.canRead() && Character.isDigit(reader.peek())) reader.skip();
        try {
            return Integer.parseInt(reader.getString().substring(start, reader.getCursor()));
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a whole number", reader.getString(), start);
        }
    };

    @SuppressWarnings("unchecked")
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        SkillSetCommand set = new SkillSetCommand();
        dispatcher.register(Commands.literal("tensura").then(Commands.literal("ability").then(Commands.literal("set")
                .then(Commands.literal("slot").then(Commands.argument("skill", SKILL).then(Commands.argument("mode", NUMBER)
                        .then(Commands.argument("slot", NUMBER).executes(c -> set.setSlot(c.getSource(),
                                (Holder<ManasSkill>) c.getArgument("skill", Holder.class), c.getArgument("mode", Integer.class),
                                c.getArgument("slot", Integer.class)) ? 1 : 0))))))));
    }

    public static class SkillSetCommand {
        boolean setSlot(CommandSourceStack source, Holder<ManasSkill> skill, int mode, int slot) {
            // 3 is the number of slots on Tensura's bar, 0-2.
            if (slot < 0 || slot >= 3) {
                source.sendSystemMessage(Component.translatable("tensura.command.ability.slot_out_of_range", 3));
                return false;
            }
            // The stand-in host has one player, the one the commands come from.
            LocalPlayer player = Minecraft.getInstance().player;
            if (player == null) return false;
            TensuraStorages.getAbilityFrom(player).setAbilitySlot(slot, skill.value(), mode);
            source.sendSystemMessage(Component.translatable("tensura.command.ability.set_slot", skill.value().getName(), slot));
            return true;
        }
    }
}
