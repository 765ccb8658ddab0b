package com.chad.tensurainterface.client.skills;

import com.chad.tensurainterface.SlotLayout;
import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.keybind.api.KeybindingCategory;
import io.github.manasmods.manascore.keybind.api.KeybindingManager;
import io.github.manasmods.manascore.keybind.api.ManasKeybinding;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * The 8-slot key model.
 *
 * <p>Slots 0-2 use Tensura's own three activation keys; UI slots 3-7 get fresh rebindable
 * mappings with defaults from {@link SlotLayout#NEW_SLOT_DEFAULT_KEYS}, registered through
 * ManasCore's {@link KeybindingManager} in the {@code tensura} key category.
 */
public final class SkillKeys {

    /**
     * One entry per new UI slot 3-7, indexed by ui - 3. HELD and WARNED take their length from
     * this array, so the three stay in step.
     */
    private static final ManasKeybinding[] KEYS = new ManasKeybinding[5];

    /** Lang-key prefix: {@code <LANG_PREFIX><slot ui + 1>}. */
    public static final String LANG_PREFIX = "tensura_interface.keybinding.ability.slot_";

    /** Last-resort defaults (mouse button 4, grave accent, U, F6, F9) in case a name fails to parse. */
    private static final InputConstants.Key[] FALLBACK = {
            InputConstants.Type.MOUSE.getOrCreate(3),
            InputConstants.Type.KEYSYM.getOrCreate(96),
            InputConstants.Type.KEYSYM.getOrCreate(85),
            InputConstants.Type.KEYSYM.getOrCreate(295),
            InputConstants.Type.KEYSYM.getOrCreate(298)};

    /** A held activation for one new-slot key (UI index 3-7): which skill + mode was activated. */
    private record Held(ResourceLocation skillId, int mode) {}

    /**
     * Set only by a press that sent an activation, and cleared by release or dropHeld. A release
     * sends a packet only when an entry is set, so mode-change or ignored presses never send one.
     */
    private static final Held[] HELD = new Held[KEYS.length];

    /** Per-key one-shot conflict warning latch (indexed by UI slot - 3). */
    private static final boolean[] WARNED = new boolean[KEYS.length];

    private static boolean registered;

    private SkillKeys() {}

    /**
     * Registers the new-slot mappings (cat {@code tensura}). The default key names resolve through
     * {@link InputConstants#getKey}; a name that fails to parse falls back to {@link #FALLBACK}.
     */
    public static void register() {
        // A second call would register the same mappings again. The flag makes repeat calls
        // no-ops.
        if (registered) return;
        registered = true;

        KeybindingCategory category = KeybindingCategory.of("tensura");
        for (int i = 0; i < KEYS.length; i++) {
            // A fresh local per iteration gives each lambda its own slot. The lang key uses slot +
            // 1, so i = 0 gives slot 3 and the key suffix "4".
            int slot = 3 + i;
            KEYS[i] = new ManasKeybinding(
                    LANG_PREFIX + (slot + 1), defaultKey(i), category,
                    () -> press(slot),
                    (c) -> release(slot));
        }
        KeybindingManager.register(KEYS);
        TensuraInterface.LOG.info("Registered skill-slot keys 4-8 ({}), category {}",
                describeDefaults(), category.getCategoryString());
    }

    private static InputConstants.Key defaultKey(int i) {
        try {
            // NEW_SLOT_DEFAULT_KEYS and FALLBACK are both read at index i (0-4), so both need at
            // least KEYS.length entries.
            return InputConstants.getKey(SlotLayout.NEW_SLOT_DEFAULT_KEYS[i]);
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn("Unknown default key name {} - using {}",
                    SlotLayout.NEW_SLOT_DEFAULT_KEYS[i], FALLBACK[i].getName());
            return FALLBACK[i];
        }
    }

    private static String describeDefaults() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < KEYS.length; i++) {
            // i + 3 + 1 turns the array index into the 1-based slot number, e.g. i = 0 gives "4".
            sb.append(i == 0 ? "" : ", ").append(i + 3 + 1)
                    .append('=').append(KEYS[i].getDefaultKey().getName());
        }
        return sb.toString();
    }

    /**
     * The mapping bound to a UI slot, or null for slots without a key. Slots 0-2 return
     * TENSURA's own mappings, so the bar shows the same keys the world input acts on -
     * rebinds included (the static fields are read live).
     */
    @Nullable
    public static KeyMapping mapping(int slot) {
        return switch (slot) {
            case 0 -> TensuraKeybinds.ACTIVATE_SLOT_1;
            case 1 -> TensuraKeybinds.ACTIVATE_SLOT_2;
            case 2 -> TensuraKeybinds.ACTIVATE_SLOT_3;
            // Any other slot, including negative deep slots and 8 or more, has no key.
            default -> slot >= 3 && slot < 8
                    ? KEYS[slot - 3] : null;
        };
    }

    /** True when the slot's key is currently held (no world/gui-state checks - the caller decides). */
    public static boolean isDown(int slot) {
        KeyMapping mapping = mapping(slot);
        return mapping != null && mapping.isDown();
    }

    /** Lowest held new-slot UI index, or -1. */
    public static int firstHeldNewSlot() {
        for (int i = 0; i < KEYS.length; i++) {
            // keys sharing a binding with a mode key (Next/Previous) are skipped - mode keys win
            if (KEYS[i] != null && KEYS[i].isDown()
                    && !conflictsWithModeKey(3 + i)) {
                return 3 + i;
            }
        }
        return -1;
    }

    /**
     * Whether a slot's key is the same physical key as one of Tensura's mode-cycle keys.
     * Mode keys win: the slot is ignored with a one-shot log warning.
     */
    public static boolean conflictsWithModeKey(int slot) {
        if (slot < 3 || slot >= 8) return false;
        KeyMapping mapping = KEYS[slot - 3];
        // An unbound slot key never conflicts; without this check, an unbound key could match an
        // unbound mode key.
        return mapping != null && !mapping.isUnbound()
                && (sameBinding(mapping, TensuraKeybinds.NEXT_ABILITY_MODE)
                    || sameBinding(mapping, TensuraKeybinds.PREVIOUS_ABILITY_MODE));
    }

    /** Same physical key AND same modifier. */
    private static boolean sameBinding(KeyMapping a, KeyMapping b) {
        // Modifiers must match too, so the same key with a different modifier is not a conflict.
        return b != null && !b.isUnbound()
                && a.getKey().equals(b.getKey())
                && a.getKeyModifier() == b.getKeyModifier();
    }

    /** True when any of TENSURA's own slot keys is held. */
    public static boolean anyTensuraSlotDown() {
        return TensuraKeybinds.ACTIVATE_SLOT_1.isDown()
                || TensuraKeybinds.ACTIVATE_SLOT_2.isDown()
                || TensuraKeybinds.ACTIVATE_SLOT_3.isDown();
    }

    // --- the press/release handlers ---

    static void press(int slot) {
        if (!InterfaceClientConfig.enabled()) return; // sub-toggle masks all interface behavior
        Minecraft mc = Minecraft.getInstance();
        // nothing is sent without a player and a live connection
        LocalPlayer player = mc.player;
        if (player == null || mc.getConnection() == null) return;
        // A negative index means the UI slot has no storage slot. The later size check covers
        // indexes past the end of the storage list.
        int index = SlotLayout.uiToIndex(slot);
        IAbility data = TensuraStorages.getAbilityFrom(player);
        if (index < 0 || data == null) return;
        List<AbilitySlot> slots = data.getAbilitySlots();
        if (index >= slots.size()) return; // storage has no slot at this index
        // The conflict check runs before the mode-key checks. Otherwise a conflicting key would
        // look like a held mode key and send mode changes.
        if (conflictsWithModeKey(slot)) {
            TensuraInterface.LOG.debug("skill slot {}: ignored, same key as the mode key", slot + 1);
            // Only the first conflicting press of each key logs the warning. Later presses log at
            // debug only.
            if (!WARNED[slot - 3]) {
                WARNED[slot - 3] = true;
                TensuraInterface.LOG.warn("Skill slot {} key ({}) is the same key as Tensura's Next/Previous Ability Mode"
                        + " - the slot is ignored until one of them is rebound (Controls > Tensura:Reincarnated)",
                        slot + 1, KEYS[slot - 3].getKey().getName());
            }
            return;
        }
        // mode keys win, no activation this tick
        if (TensuraKeybinds.NEXT_ABILITY_MODE.isDown()) {
            TensuraInterface.LOG.debug("skill slot {} (index {}): next mode", slot + 1, index);
            // Changes the mode of this slot's storage index instead of activating it, with false
            // for next and true for previous. HELD stays unset, so the release sends nothing.
            NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeModePacket(index, false));
            return;
        }
        if (TensuraKeybinds.PREVIOUS_ABILITY_MODE.isDown()) {
            TensuraInterface.LOG.debug("skill slot {} (index {}): previous mode", slot + 1, index);
            NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeModePacket(index, true));
            return;
        }
        AbilitySlot holder = slots.get(index);
        ManasSkill skill = holder.getSkill();
        // A negative mode means there is nothing to activate.
        if (skill == null || holder.getMode() < 0) return;
        // Skips a slot holding a skill the player does not have in their skill storage.
        if (SkillAPI.getSkillsFrom(player).getSkill(skill).isEmpty()) return;
        ResourceLocation id = skill.getRegistryName();
        int mode = holder.getMode();
        // Records the id and mode at press time, so the release names the same skill and mode even
        // if the slot changes while the key is held.
        HELD[slot - 3] = new Held(id, mode);
        TensuraInterface.LOG.debug("skill slot {} (index {}): activate {} mode {}", slot + 1, index, id, mode);
        SkillAPI.skillActivationPacket(id, index, mode);
    }

    static void release(int slot) {
        // The entry is cleared before the connection check, so a release with no connection still
        // drops the hold.
        Held held = HELD[slot - 3];
        if (held == null) return;
        HELD[slot - 3] = null;
        // the release is sent only with a player and a live connection, as in press
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) return;
        // The storage index is worked out again from the slot, while the skill and mode come from
        // the press.
        SkillAPI.skillReleasePacket(held.skillId(), SlotLayout.uiToIndex(slot), held.mode());
    }

    /**
     * Forget all held activations without sending releases - called on disconnect/world change
     * (from SkillSlotsClient's LoggingOut listener). When the slot key is later physically
     * released, {@link #release} finds nothing held and is a no-op.
     */
    static void dropHeld() {
        for (int i = 0; i < HELD.length; i++) HELD[i] = null;
    }

    /** The skill this client is actively holding in a UI slot, or null. */
    @Nullable
    public static ResourceLocation heldSkill(int slot) {
        int i = slot - 3;
        if (i < 0 || i >= HELD.length) return null;
        return HELD[i] == null ? null : HELD[i].skillId();
    }

    /** A copy of the new-slot mappings (3-7), used by the client self-check. */
    public static ManasKeybinding[] newMappings() {
        // Only the array is new; the mapping objects are shared.
        return KEYS.clone();
    }
}
