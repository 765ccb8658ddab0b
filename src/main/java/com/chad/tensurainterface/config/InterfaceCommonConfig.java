package com.chad.tensurainterface.config;

import com.chad.tensurainterface.TensuraInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The common config, read on both sides ({@code tensura_interface-common.toml}).
 *
 * <p>The expanded ability-preset size is not configured here: it is a storage shape, not a toggle.</p>
 */
public final class InterfaceCommonConfig {

    public static final String FILE_NAME = "tensura_interface-common.toml";

    public static final ModConfigSpec SPEC;

    // general
    public static final ModConfigSpec.BooleanValue ENABLED;

    // skill_slots
    public static final ModConfigSpec.BooleanValue CLEAR_RESERVED_SLOTS;

    static {
        // Each push opens a TOML section and the matching pop closes it; values defined in between
        // land in that section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Tempest Interface - common settings (both sides).")
                .translation("tensura_interface.configuration.general")
                .push("general");

        ENABLED = b.comment(
                "Master switch for the common (server-side) behaviour of Tempest Interface.",
                "Off: the mod's server-side handlers step aside. The expanded ability-preset size is NOT affected",
                "(it is a storage shape, not a toggle).")
                .translation("tensura_interface.configuration.common.enabled")
                .define("enabled", true);

        // Without this pop, skill_slots would nest inside general instead of being its own
        // top-level section.
        b.pop();

        b.comment("8 skill slots per preset (Tensura presets are stored 11 wide: slots 1-3 = indices 0-2,",
                        "slots 4-8 = indices 6-10; indices 3-5 are reserved for the nightmare addons' deep slots).")
                .translation("tensura_interface.configuration.skill_slots")
                .push("skill_slots");

        CLEAR_RESERVED_SLOTS = b.comment(
                "When a preset is loaded, empty the reserved storage indices 3-5, and refuse client requests that",
                "write to them, so nothing can hide there. Only acts when NEITHER nightmareutils NOR trnightmare is",
                "installed (both keep their deep slots at indices 3-5, and clearing them would destroy that data).",
                "Off: indices 3-5 are left as saved and stay writable.")
                .translation("tensura_interface.configuration.skill_slots.clear_reserved_slots")
                .define("clear_reserved_slots", true);

        b.pop();

        // Built only after both sections are defined, so the spec holds every value above.
        SPEC = b.build();
    }

    private InterfaceCommonConfig() {}

    /** The master switch; its default while this config is not loaded yet. */
    public static boolean enabled() {
        // Before the config loads, this returns the default, true.
        return get(ENABLED);
    }

    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        return read(SPEC, value);
    }

    /**
     * Reads a value from any spec, falling back to its default while the spec is unloaded or
     * reading throws IllegalStateException.
     */
    public static <T> T read(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> value) {
        try {
            return spec.isLoaded() ? value.get() : value.getDefault();
        } catch (IllegalStateException spedOrInvalid) {
            // Too early to read (config not yet built/loaded); fall back to the spec default.
            return value.getDefault();
        }
    }

    /**
     * Copy-on-write, so a listener added while a reload is iterating cannot break that iteration.
     */
    private static final List<Runnable> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    /** Register an action to re-run whenever THIS config file reloads (file edit/save). */
    public static void onReload(Runnable listener) {
        RELOAD_LISTENERS.add(listener);
    }

    /** Runs the registered reload listeners on any (re)load of this config. */
    public static void onConfigEvent(ModConfigEvent event) {
        // The event fires for every config file of the mod; the identity check limits these
        // listeners to this spec.
        if (event.getConfig().getSpec() != SPEC) return;
        for (Runnable listener : RELOAD_LISTENERS) {
            try {
                listener.run();
            } catch (RuntimeException e) {
                TensuraInterface.LOG.error("common config reload listener failed", e);
            }
        }
    }
}
