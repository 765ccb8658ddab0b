package com.chad.tensurainterface.skills;

import com.chad.tensurainterface.SlotLayout;
import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.compat.Mods;
import com.chad.tensurainterface.config.InterfaceCommonConfig;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilityPreset;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Server/common half of the slot interface.
 *
 * <p>Holds the per-preset size, the packet range guards, the command
 * adjustments, the reserved-slot clearing and the startup self-check.</p>
 *
 * <p>Configuration is read through {@link InterfaceCommonConfig} on every call
 * rather than cached.</p>
 */
public final class SkillSlotsCommon {

    /** Upper bound on an ability-preset name accepted by {@link #rejectRename}. */
    public static final int MAX_PRESET_NAME = 64;

    /** Requests dropped by the guards. */
    private static final AtomicLong REJECTED = new AtomicLong();

    /** Reserved slots emptied by {@link #clearReserved} since startup. */
    private static final AtomicInteger CLEARED = new AtomicInteger();

    /** Whether the one-shot "did slots 3-5 get emptied?" warning has been issued. */
    private static volatile boolean warnedCleared;

    private SkillSlotsCommon() {
    }

    /** Bootstrap hook. Only wires the FML self-check listener. */
    public static void init(IEventBus modBus) {
        // Only the listener is added here. The check itself runs later, through enqueueWork.
        modBus.addListener(SkillSlotsCommon::onCommonSetup);
    }

    // --- Core preset math ----------------------------------------------------

    /** Slots per preset. */
    private static final int BASELINE_ABILITY_SLOTS = 11;

    /**
     * Widens the raw size Tensura asks for in {@code AbilitySlot.getEmptyList}
     * to at least {@link #BASELINE_ABILITY_SLOTS}; larger sizes pass through.
     */
    public static int presetSize(int engine) {
        // No enabled check, so the width does not depend on the config.
        return Math.max(engine, BASELINE_ABILITY_SLOTS);
    }

    // --- Packet range guards -------------------------------------------------

    /**
     * Server guard for a mode change: is the requested (preset, slot) write
     * illegitimate? A preset of {@code -1} means the active preset.
     */
    public static boolean rejectModeChange(Player player, int preset, int flatSlot) {
        // When the interface is disabled or there is no player, nothing is rejected and the native
        // handling runs unchanged.
        if (InterfaceCommonConfig.enabled() && player != null) {
            IAbility ability = TensuraStorages.getAbilityFrom(player);
            // A player without ability storage passes, since there is nothing to check the write
            // against.
            if (ability == null) {
                return false;
            }
            // Only mode changes resolve -1 to the active preset. Ability changes are checked with
            // the preset exactly as sent.
            return reject(ability, preset == -1 ? ability.getActivePreset() : preset, flatSlot, "changeMode", player);
        }
        return false;
    }

    /** Server guard for an ability change: is the requested (preset, slot) write illegitimate? */
    public static boolean rejectAbilityChange(Player player, int preset, int flatSlot) {
        if (InterfaceCommonConfig.enabled() && player != null) {
            IAbility ability = TensuraStorages.getAbilityFrom(player);
            // Missing storage means the write is kept, the same as in rejectModeChange.
            return ability != null && reject(ability, preset, flatSlot, "changeAbility", player);
        }
        return false;
    }

    /** Server guard for a preset rename: rejects invalid presets and missing or over-long names. */
    public static boolean rejectRename(Player player, int preset, String name) {
        if (InterfaceCommonConfig.enabled() && player != null) {
            // A null name or one over 64 UTF-16 chars is rejected; an empty name passes.
            if (SlotLayout.isValidPreset(preset) && name != null && name.length() <= MAX_PRESET_NAME) {
                return false;
            }
            // Renames have no slot, so -1 is logged in its place.
            count("renamePreset", player, preset, -1);
            return true;
        }
        return false;
    }

    /** Whether the reserved indices 3-5 are sealed against writes; same as {@link #shouldClearReserved()}. */
    public static boolean reservedSealed() {
        // Sealing follows the clearing switch, so a slot emptied on load also cannot be written.
        // With a deep-slot addon, both stay open.
        return shouldClearReserved();
    }

    /**
     * A write is kept only if it targets a valid preset, a writable index, and a
     * preset and slot the player actually owns.
     */
    private static boolean reject(IAbility ability, int preset, int flatSlot, String action, Player player) {
        // The layout checks run first. The list-size checks then catch players whose stored
        // presets or slot lists are shorter than the layout allows.
        if (SlotLayout.isValidPreset(preset) && SlotLayout.isWritableIndex(flatSlot, reservedSealed())) {
            List<AbilityPreset> presets = ability.getPresets();
            if (preset < presets.size() && flatSlot < presets.get(preset).getAbilities().size()) {
                return false;
            }
            count(action, player, preset, flatSlot);
            return true;
        }
        // Both failure paths count and drop the request.
        count(action, player, preset, flatSlot);
        return true;
    }

    private static void count(String action, Player player, int preset, int flatSlot) {
        // This tally covers all players since startup and is never reset. It logs at debug level,
        // so drops are silent by default.
        long n = REJECTED.incrementAndGet();
        TensuraInterface.LOG.debug("dropped {} from {} (preset {}, slot {}); {} dropped so far",
                action, player.getGameProfile().getName(), preset, flatSlot, n);
    }

    /** Number of requests the guards have dropped this session. */
    public static long rejectedCount() {
        return REJECTED.get();
    }

    /**
     * The {@code /tensura ability set slot} max (hardcoded {@code 3} in the native
     * command). Clamps <em>up</em> to 8 when enabled.
     */
    public static int commandMaxSlot(int nativeMax) {
        // Example: 3 becomes 8 when enabled, and stays 3 when disabled.
        return InterfaceCommonConfig.enabled() ? Math.max(nativeMax, 8) : nativeMax;
    }

    /**
     * The {@code /tensura ability set} slot index, taken as a UI slot and mapped
     * to its storage index. Unmapped slots, and everything when disabled, pass through.
     */
    public static int commandIndex(int uiSlot) {
        if (!InterfaceCommonConfig.enabled()) {
            return uiSlot;
        }
        int mapped = SlotLayout.uiToIndex(uiSlot);
        // A negative result from uiToIndex means no mapping, so the raw slot is used.
        return mapped >= 0 ? mapped : uiSlot;
    }

    /**
     * Whether reserved storage slots 3-5 are emptied after a deserialize: the
     * interface is enabled, {@code [skill_slots] clear_reserved_slots} is on, and
     * no deep-slot addon is installed.
     */
    public static boolean shouldClearReserved() {
        return InterfaceCommonConfig.enabled()
                && InterfaceCommonConfig.get(InterfaceCommonConfig.CLEAR_RESERVED_SLOTS)
                && !Mods.anyDeepSlotAddon();
    }

    /**
     * Empties the reserved entries 3-5 of a preset's ability list after it is
     * deserialized, warning once the first time anything is cleared.
     */
    public static void clearReserved(List<AbilitySlot> abilities) {
        // A null list, or clearing turned off, changes nothing and counts nothing.
        if (abilities == null || !shouldClearReserved()) return;

        int cleared = 0;
        // The i < size bound keeps short lists from throwing. A list of 4 only checks index 3.
        for (int i = 3; i <= 5 && i < abilities.size(); i++) {
            AbilitySlot slot = abilities.get(i);
            // Only count slots that actually held something.
            if (slot != null && (slot.getSkill() != null || slot.getMode() != 0)) {
                // Emptied in place to skill null and mode 0, the same state the check above treats
                // as empty.
                slot.setSkill(null);
                slot.setMode(0);
                cleared++;
            }
        }
        if (cleared > 0) {
            CLEARED.addAndGet(cleared);
            // The warning is logged once for the whole session. Later clears only add to CLEARED.
            if (!warnedCleared) {
                warnedCleared = true;
                TensuraInterface.LOG.warn("Emptied {} ability-preset entr{} at the reserved indices 3-5 (no deep-slot addon installed; [skill_slots] clear_reserved_slots). Further clears are counted silently.",
                        cleared, cleared == 1 ? "y" : "ies");
            }
        }
    }

    /** Reserved storage entries emptied by {@link #clearReserved} this session. */
    public static int clearedCount() {
        return CLEARED.get();
    }

    // --- Startup self-check --------------------------------------------------

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the check on the main thread after parallel setup, when the Tensura
        // classes are loaded with their mixins.
        event.enqueueWork(SkillSlotsCommon::selfCheck);
    }

    /**
     * Verifies the 8-slot integration applied and logs one line, at {@code info}
     * if everything is in place and at {@code error} otherwise.
     */
    public static void selfCheck() {
        int presetSize;
        try {
            // Building a real preset runs the size mixin, so 11 means it applied. Throwable is
            // caught so a failed load logs instead of aborting setup. The -1 it leaves then forces
            // the error level.
            presetSize = new AbilityPreset("self-check").getAbilities().size();
        } catch (Throwable t) {
            presetSize = -1;
            TensuraInterface.LOG.error("8-slot self-check: could not build an AbilityPreset", t);
        }

        // The check uses contains rather than equals, because Mixin may add a prefix to merged
        // handler names. Any method with tensuraInterface$ shows that one of this mod's injections
        // landed.
        boolean handlerBounded = hasHandler(
                "io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket", "tensuraInterface$");
        boolean commandBounded = hasHandler(
                "io.github.manasmods.tensura.command.AbilityCommand$SkillSetCommand", "tensuraInterface$");
        // M4: the reserved-clear hook on preset deserialize.
        boolean presetCleared = hasHandler(
                "io.github.manasmods.tensura.storage.ability.AbilityPreset", "tensuraInterface$clearReserved");

        String line = String.format(
                "8-slot self-check: AbilityPreset size=%d (want %d) | M2 bounds=%s | M3 command=%s | M4 reserved-clear=%s (active=%s, deep-slot addons: trnightmare=%s nightmareutils=%s) | M2 reserved 3-5 %s",
                presetSize, BASELINE_ABILITY_SLOTS, handlerBounded, commandBounded, presetCleared,
                shouldClearReserved(), Mods.trnightmare(), Mods.nightmareutils(),
                reservedSealed() ? "sealed" : "open (deep-slot addon or clear_reserved_slots=false)");
        // The level is info only when all four checks hold. The sealed state is reported but does
        // not affect the level.
        if (presetSize == BASELINE_ABILITY_SLOTS && handlerBounded && commandBounded && presetCleared) {
            TensuraInterface.LOG.info(line);
        } else {
            TensuraInterface.LOG.error(line);
        }
    }

    /** Returns true if any declared method of the named class contains {@code nameFragment}. */
    public static boolean hasHandler(String className, String nameFragment) {
        try {
            // forName with initialize true runs the target class's static initializers.
            Method[] methods = Class
                    .forName(className, true, SkillSlotsCommon.class.getClassLoader())
                    .getDeclaredMethods();
            for (Method m : methods) {
                if (m.getName().contains(nameFragment)) return true;
            }
            return false;
        } catch (Throwable t) {
            // Any failure, including a missing class, is reported as not applied.
            TensuraInterface.LOG.warn("8-slot self-check: cannot inspect {}: {}", className, t.toString());
            return false;
        }
    }
}
