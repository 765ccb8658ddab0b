// Stand-in for Tensura's RequestAbilityModeChangePacket: the client's requests to change ability
// slots, modes, presets, toggles and skill locks, applied to the sender's data as the server would.
package io.github.manasmods.tensura.network.c2s;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilityPreset;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class RequestAbilityModeChangePacket implements CustomPacketPayload, NetworkManager.ServerHandled {
    public static final Type<RequestAbilityModeChangePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tensura", "request_ability_mode_change"));

    public enum Action { ABILITY, MODE, PRESET, RENAME, TOGGLE, LOCK }

    public final Action action;
    // preset -1 means the active preset.
    public final int slot, preset, mode;
    public final ResourceLocation skill;
    public final boolean flag;
    public final String name;

    private RequestAbilityModeChangePacket(Action action, int slot, int preset, ResourceLocation skill, int mode,
                                           boolean flag, String name) {
        this.action = action;
        this.slot = slot;
        this.preset = preset;
        this.skill = skill;
        this.mode = mode;
        this.flag = flag;
        this.name = name;
    }

    public static RequestAbilityModeChangePacket changeAbilityPacket(int slot, int preset, ResourceLocation skill, int mode) {
        return new RequestAbilityModeChangePacket(Action.ABILITY, slot, preset, skill, mode, false, null);
    }

    /** A null skill empties the slot. */
    public static RequestAbilityModeChangePacket changeAbilityPacket(int slot, int preset, ResourceLocation skill) {
        return changeAbilityPacket(slot, preset, skill, 0);
    }

    public static RequestAbilityModeChangePacket changeModePacket(int slot, int preset, boolean forward) {
        return new RequestAbilityModeChangePacket(Action.MODE, slot, preset, null, 0, forward, null);
    }

    /** In the active preset: false for the next mode, true for the previous one. */
    public static RequestAbilityModeChangePacket changeModePacket(int slot, boolean previous) {
        return changeModePacket(slot, -1, !previous);
    }

    /** The preset number is 1-based; with step it is an offset from the active preset instead. */
    public static RequestAbilityModeChangePacket changePresetPacket(int preset, boolean step) {
        return new RequestAbilityModeChangePacket(Action.PRESET, -1, preset, null, 0, step, null);
    }

    public static RequestAbilityModeChangePacket renamePresetPacket(int preset, String name) {
        return new RequestAbilityModeChangePacket(Action.RENAME, -1, preset, null, 0, false, name);
    }

    public static RequestAbilityModeChangePacket toggleAbilityPacket(ResourceLocation skill) {
        return new RequestAbilityModeChangePacket(Action.TOGGLE, -1, -1, skill, 0, false, null);
    }

    public static RequestAbilityModeChangePacket lockAbilityPacket(ResourceLocation skill) {
        return new RequestAbilityModeChangePacket(Action.LOCK, -1, -1, skill, 0, false, null);
    }

    /** The skills of the reincarnation pool a player may lock. */
    public static List<ManasSkill> getLockableSkills(List<ManasSkill> pool, Level level) {
        List<ManasSkill> out = new ArrayList<>();
        for (ManasSkill s : pool) if (s != null && !out.contains(s)) out.add(s);
        return out;
    }

    public Type<RequestAbilityModeChangePacket> type() {
        return TYPE;
    }

    public void handle(Player player) {
        TensuraStorages.PlayerData data = TensuraStorages.data(player);
        Optional<ManasSkillInstance> instance = SkillAPI.getSkillsFrom(player).getSkill(skill);
        List<AbilityPreset> presets = data.getPresets();
        int p = preset == -1 ? data.getActivePreset() : preset;
        switch (action) {
            case ABILITY, MODE -> {
                if (p < 0 || p >= presets.size() || slot < 0 || slot >= presets.get(p).getAbilities().size()) return;
                // The result replaces the entry, as the server's sync would, rather than changing
                // an entry object the client may still hold.
                List<AbilitySlot> entries = presets.get(p).getAbilities();
                AbilitySlot entry = entries.get(slot);
                if (action == Action.ABILITY) {
                    if (skill != null && instance.isEmpty()) return;
                    entries.set(slot, skill == null ? new AbilitySlot(null, 0) : new AbilitySlot(instance.get().getSkill(), mode));
                    return;
                }
                Optional<ManasSkillInstance> bound = SkillAPI.getSkillsFrom(player).getSkill(entry.getSkill());
                if (bound.isEmpty() || bound.get().getModes() <= 1) return;
                int next = entry.getSkill() instanceof TensuraSkill ts
                        ? ts.nextMode(player, bound.get(), entry.getMode(), flag)
                        : Math.floorMod(entry.getMode() + (flag ? 1 : -1), bound.get().getModes());
                if (next >= 0) entries.set(slot, new AbilitySlot(entry.getSkill(), next));
            }
            case PRESET -> {
                int target = flag ? Math.floorMod(data.getActivePreset() + preset, presets.size()) : preset - 1;
                if (target >= 0 && target < presets.size()) data.setActivePreset(target);
            }
            case RENAME -> {
                if (p >= 0 && p < presets.size() && name != null) presets.get(p).setName(name);
            }
            case TOGGLE -> instance.filter(i -> i.canBeToggled(player)).ifPresent(i -> i.setToggled(!i.isToggled()));
            case LOCK -> {
                if (!data.lockedSkills.remove(skill) && instance.isPresent()) data.lockedSkills.add(skill);
            }
        }
    }
}
