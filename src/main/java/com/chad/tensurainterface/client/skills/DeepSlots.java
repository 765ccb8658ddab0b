package com.chad.tensurainterface.client.skills;

import com.chad.tensurainterface.SlotLayout;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

// The three "deep" slots the nightmare addons (nightmareutils, trnightmare) keep at the reserved storage
// indices 3..5 of the active preset. Read-only here: binds go through RequestAbilityModeChangePacket at
// index 3 + slot. Locked (inactive) deep slots show no skill and refuse binds.
public final class DeepSlots {
    /** What grants the deep slots. */
    public enum Source {
        /** No addon, no player, or the preset has no reserved entries: locked. */
        NONE,
        /** The addon itself. */
        ADDON,
        /** The held main-hand weapon: a deep slot holds a temporary skill the player only has through it. */
        WEAPON
    }

    private static final int COUNT = 3;

    /** The addon's key mappings for deep slots a, b, c. */
    private static final String[] KEYS = {
            "nightmareutils.keybinding.ability.deep_slot_a",
            "nightmareutils.keybinding.ability.deep_slot_b",
            "nightmareutils.keybinding.ability.deep_slot_c"};

    private DeepSlots() {}

    public static boolean isActive(@Nullable Player player) {
        return source(player) != Source.NONE;
    }

    public static Source source(@Nullable Player player) {
        List<AbilitySlot> slots = slots(player);
        if (slots == null) return Source.NONE;
        if (!player.getMainHandItem().isEmpty()) {
            for (int i = 0; i < COUNT; i++) {
                AbilitySlot slot = slots.get(SlotLayout.RESERVED_FIRST + i);
                // A skill granted by the held item is a temporary skill of the player.
                if (slot != null && slot.getSkill() != null && SkillAPI.getSkillsFrom(player).getSkill(slot.getSkill())
                        .map(ManasSkillInstance::isTemporarySkill).orElse(false)) {
                    return Source.WEAPON;
                }
            }
        }
        return Source.ADDON;
    }

    /** The active preset's storage list when an addon is present and it holds the reserved indices, else null. */
    @Nullable
    private static List<AbilitySlot> slots(@Nullable Player player) {
        if (player == null || !Mods.anyDeepSlotAddon()) return null;
        IAbility ability = SkillBar.ability(player);
        int preset = SkillBar.activePreset(player);
        if (ability == null || preset >= ability.getPresets().size()) return null;
        List<AbilitySlot> slots = ability.getAbilitySlots(preset);
        return slots.size() > SlotLayout.RESERVED_LAST ? slots : null;
    }

    /** The view of deep slot {@code deepIndex} (0..2): UI index -1 - deepIndex, storage index 3 + deepIndex. */
    public static SlotView get(@Nullable Player player, int deepIndex) {
        int ui = -1 - deepIndex;
        int index = SlotLayout.RESERVED_FIRST + deepIndex;
        int preset = SkillBar.activePreset(player);
        String key = KeyLabels.of(keyMapping(deepIndex));
        List<AbilitySlot> slots = slots(player);
        if (slots == null || deepIndex < 0 || deepIndex >= COUNT || slots.get(index) == null) {
            return SlotView.empty(ui, index, preset, key, false);
        }
        AbilitySlot slot = slots.get(index);
        return SkillBar.view(player, ui, index, preset, slot.getSkill(), slot.getMode(), key);
    }

    /** The addon's key for a deep slot, or null when no such mapping is registered. */
    @Nullable
    public static KeyMapping keyMapping(int deepIndex) {
        if (deepIndex < 0 || deepIndex >= COUNT) return null;
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            if (KEYS[deepIndex].equals(mapping.getName())) return mapping;
        }
        return null;
    }
}
