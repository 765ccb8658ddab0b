package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.ftbchunks.FtbChunksMinimap;
import com.chad.tensurainterface.client.compat.ftbquests.FtbQuestsTracker;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.compat.Mods;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * One-time HUD migrations run on join.
 *
 * <p><b>FTB Chunks minimap migration.</b> Moves the FTB Chunks
 * minimap to our placement once, when the minimap move is enabled.
 *
 * <p><b>FTB Quests tracker migration.</b> Installs our quest
 * tracker placement once.
 *
 * <p><b>Re-anchoring.</b> Moves other mods' HUD config entries,
 * exactly once: {@link #ANCHORS} carries the old values, and an entry is only
 * rewritten while its TOML value still equals an old value, so a player-set
 * position is never touched.
 */
public final class HudMigrations {
    private HudMigrations() {}

    /**
     * One re-anchored entry of another mod's HUD config: the old values, and
     * what the entry becomes instead. It is only rewritten while its current
     * value still equals one of {@code old()}.
     */
    public record Anchor(String file, String path, List<Object> old, Object value) {}

    /**
     * Old values are Long, Boolean or String. matches() accepts any numeric width and enum names.
     */
    public static final List<Anchor> ANCHORS = List.of(
            // Iron's Spells
            new Anchor("irons_spellbooks-client.toml", "UI.ManaBar.manaBarYOffset",
                    List.of(0L), 33L),
            new Anchor("irons_spellbooks-client.toml", "UI.SpellBar.spellBarAnchor",
                    List.of("Hotbar"), "TopLeft"),
            new Anchor("irons_spellbooks-client.toml", "UI.SpellBar.spellBarDisplay",
                    List.of("Always"), "Contextual"),
            // Ars Nouveau
            new Anchor("ars_nouveau-client.toml", "overlays.xManaBar", List.of(0L), 70L),
            new Anchor("ars_nouveau-client.toml", "overlays.yManaBar", List.of(0L), -63L),
            new Anchor("ars_nouveau-client.toml", "overlays.xSpellName", List.of(10L), 80L),
            new Anchor("ars_nouveau-client.toml", "overlays.ySpellName", List.of(30L), 96L),
            // Spartan Weaponry quiver
            new Anchor("spartan_weaponry_unofficial-client.toml", "hud.quiver.quiver_hud_offset_x",
                    List.of(-138L), 164L),
            new Anchor("spartan_weaponry_unofficial-client.toml", "hud.quiver.quiver_hud_offset_y",
                    List.of(65L), 63L),
            // EliteTensura void / astral edge bars
            new Anchor("tensura/EliteTensura/ClientHud.toml", "VOID_EDGE_HUD.offsetY",
                    List.of(47L), 116L),
            new Anchor("tensura/EliteTensura/ClientHud.toml", "ASTRAL_EDGE_HUD.offsetY",
                    List.of(47L), 116L),
            // Malum soul shield
            new Anchor("malum-client.toml", "ui.shieldY", List.of(47L), 116L),
            // Simply Swords
            new Anchor("simplyswords/gui.toml", "yOffset", List.of(0L), -50L),
            // Farmer's Delight nourishment + comfort overlays are turned off
            new Anchor("farmersdelight-client.toml", "enableNourishmentHungerOverlay",
                    List.of(true), false),
            new Anchor("farmersdelight-client.toml", "enableComfortHealthOverlay",
                    List.of(true), false));

    public static void onJoin() {
        // Runs before the gate below, so a pending TierSync undo is restored either way.
        HudMigrations.restoreTierSync("join");
        // Every migration below needs the interface and the HUD enabled and the client config
        // loaded.
        if (!InterfaceClientConfig.enabled()
                || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_ENABLED)
                || !InterfaceClientConfig.SPEC.isLoaded()) return;

        // This needs the mod present, no earlier migration and the minimap move enabled.
        if (Mods.ftbChunks()
                && !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBCHUNKS_V1)
                && InterfaceClientConfig.get(InterfaceClientConfig.HUD_MOVE_MINIMAP)) {
            // A player who turned the minimap move OFF keeps FTB's own placement untouched.
            try {
                String summary = FtbChunksMinimap.migrateV1();
                set(InterfaceClientConfig.HUD_MIGRATED_FTBCHUNKS_V1);
                InterfaceClientConfig.HUD_MINIMAP_MOVED.set(true);
                InterfaceClientConfig.HUD_MINIMAP_MOVED.save();
                TensuraInterface.LOG.info("HUD: FTB Chunks minimap migrated (one-time, spec 7.10): {}", summary);
            } catch (RuntimeException | LinkageError e) {
                TensuraInterface.LOG.warn("HUD: FTB Chunks minimap migration failed (will retry on the next join)", e);
            }
        }

        // Reapply the minimap placement when a migrated world stores a
        // non-default offset or scale.
        if (Mods.ftbChunks()
                && InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBCHUNKS_V1)
                && (InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_OFFSET_X) != 6
                || InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_OFFSET_Y) != 0
                || Math.abs(InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_SCALE) - 1.0D) > 1.0e-9D)) {
            HudPieces.applyMinimap();
        }

        if (Mods.ftbQuests()
                && !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1)) {
            try {
                String summary = FtbQuestsTracker.migrateV1();
                set(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1);
                TensuraInterface.LOG.info("HUD: FTB Quests tracker migrated (one-time, spec 7.11): {}", summary);
            } catch (RuntimeException | LinkageError e) {
                TensuraInterface.LOG.warn("HUD: FTB Quests tracker migration failed (will retry on the next join)", e);
            }
        }
        if (!InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1)) {
            int updated = 0;
            // Group by file: each TOML is loaded and saved once.
            Map<String, List<Anchor>> byFile = new LinkedHashMap<>();
            // LinkedHashMap keeps the ANCHORS order, so files are visited in the order they are
            // first listed.
            for (Anchor a : ANCHORS) byFile.computeIfAbsent(a.file(), f -> new ArrayList<>()).add(a);
            for (Map.Entry<String, List<Anchor>> e : byFile.entrySet()) {
                updated += migrateFile(e.getKey(), e.getValue());
            }
            set(InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1);
            TensuraInterface.LOG.info("HUD: re-anchored {} HUD settings of other mods (one-time, spec 7.12)", updated);
        }
    }

    /**
     * Persists the flag at once, so a crash later in the join does not repeat this step.
     */
    private static void set(ModConfigSpec.BooleanValue flag) {
        flag.set(true);
        flag.save();
    }

    /**
     * Apply every anchor inside one TOML file and persist only when something
     * actually changed. A registered config goes through its {@link ModConfig};
     * an unregistered file is read and written by its path via a one-shot
     * {@link CommentedFileConfig}. Returns the number of entries re-anchored;
     * 0 means the file or entry is absent or nothing matched.
     */
    static int migrateFile(String file, List<Anchor> anchors) {
        try {
            ModConfig modConfig = modConfig(file);
            // A registered, loaded config is edited in memory and saved through its ModConfig.
            // afterReload lets the spec react as it would after a reload.
            if (modConfig != null && modConfig.getLoadedConfig() != null) {
                int updated = apply(file, modConfig.getLoadedConfig().config(), anchors);
                if (updated > 0) {
                    modConfig.getLoadedConfig().save();
                    if (modConfig.getSpec() instanceof ModConfigSpec spec) spec.afterReload();
                }
                return updated;
            }
            // The file may be nested under the config directory, e.g.
            // tensura/EliteTensura/ClientHud.toml.
            Path path = FMLPaths.CONFIGDIR.get().resolve(file);
            // A missing file counts as 0 and is not created.
            if (!Files.isRegularFile(path)) return 0;
            try (CommentedFileConfig raw = CommentedFileConfig.builder(path)
                    .preserveInsertionOrder().sync()
                    .build()) {
                raw.load();
                int updated = apply(file, raw, anchors);
                // Saves only when an entry changed, so untouched files are never rewritten.
                if (updated > 0) raw.save();
                return updated;
            }
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.warn("HUD: could not re-anchor {} ({})", file, e.toString());
            return 0;
        }
    }

    private static int apply(String file, Config config, List<Anchor> anchors) {
        int updated = 0;
        for (Anchor a : anchors) {
            Object current = config.get(a.path());
            // A null means the entry is absent and is left alone. Any value other than an old one
            // is skipped, so a second run or a player-set value changes nothing.
            if (current == null || !matches(current, a.old())) continue;
            // Stores the new value with the entry's existing type; an Integer 0 for xManaBar
            // becomes Integer 70, not Long 70L.
            config.set(a.path(), coerce(current, a.value()));
            TensuraInterface.LOG.info("HUD: {} {} {} -> {}", file, a.path(), current, a.value());
            updated++;
        }
        return updated;
    }

    /** The registered {@link ModConfig} whose file name is {@code file}, or null. */
    @Nullable
    static ModConfig modConfig(String file) {
        // Normalize separators before comparing.
        String wanted = file.replace('\\', '/');
        for (ModConfig mc : ModConfigs.getFileMap().values()) {
            if (mc.getFileName() != null && mc.getFileName().replace('\\', '/').equals(wanted))
                return mc;
        }
        return null;
    }

    /**
     * Store {@code replacement} with {@code current}'s type: numbers are
     * converted to the stored number type, and a String replacing an enum
     * becomes that enum's constant when it names one. Anything else passes
     * through as-is.
     */
    static Object coerce(Object current, Object replacement) {
        if (replacement instanceof Number number) {
            // A Long anchor value written over an Integer entry keeps the Integer type; -63L
            // becomes -63.
            if (current instanceof Integer) return number.intValue();
            if (current instanceof Long) return number.longValue();
            if (current instanceof Double) return number.doubleValue();
            if (current instanceof Float) return number.floatValue();
        }
        // A String such as "TopLeft" replacing an enum entry becomes that enum's constant.
        if (current instanceof Enum<?> enumValue && replacement instanceof String name) {
            try {
                return Enum.valueOf(enumValue.getDeclaringClass(), name);
            } catch (IllegalArgumentException unknown) {
                return name; // no such constant: store the plain text
            }
        }
        return replacement;
    }

    /** Numeric equality ignores the stored width; enums compare by name. */
    static boolean matches(Object current, List<Object> old) {
        for (Object candidate : old) {
            if (current instanceof Number a && candidate instanceof Number b) {
                // Both widths must agree, so Long 47 matches Integer 47 but a stored Double 47.5
                // does not: its longValue is 47, yet 47.5 differs from 47.0.
                if (a.longValue() == b.longValue() && a.doubleValue() == b.doubleValue()) return true;
            } else if (current instanceof Enum<?> e && candidate instanceof String s) {
                if (e.name().equals(s)) return true;
            } else if (candidate.equals(current)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Undo the persisted FTB Chunks TierSync changes, if an undo is pending.
     * {@code when} only labels the log line.
     */
    static void restoreTierSync(String when) {
        // This returns early unless an undo is pending, i.e. the stored undo value is non-empty.
        if (!Mods.ftbChunks() || !InterfaceClientConfig.SPEC.isLoaded()
                || InterfaceClientConfig.get(InterfaceClientConfig.HUD_TIER_SYNC_UNDO).isEmpty()) return;
        try {
            String summary = FtbChunksMinimap.restoreTierSync();
            // An empty summary logs nothing.
            if (!summary.isEmpty()) TensuraInterface.LOG.info("HUD: TierSync undo ({}): {}", when, summary);
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.warn("HUD: TierSync undo failed", e);
        }
    }

    /**
     * Keep the FTB Chunks minimap and FTB Quests tracker in step with the
     * current layout and tier (the minimap is hidden at {@link HudTier#XS}).
     * When the HUD is inactive or tier sync is off, pending changes are undone.
     */
    public static void tierSync(HudLayout layout) {
        // An inactive HUD or disabled tier sync reverts any pending TierSync changes instead.
        if (!HudGate.active() || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_TIER_SYNC)) {
            restoreTierSync("tier sync off");
            return;
        }
        // The tier comes from the GUI width; XS hides the minimap.
        HudTier tier = HudTier.of(layout.guiWidth());
        if (Mods.ftbChunks()) {
            try {
                // Only after the migration and while atOurPlacement() is true, so any other
                // placement is left as it is.
                if (InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBCHUNKS_V1)
                        && FtbChunksMinimap.atOurPlacement())
                    FtbChunksMinimap.tierSync(layout.guiScale(), tier == HudTier.XS);
            } catch (RuntimeException | LinkageError e) {
                // Logged at debug level; a failure here does not stop the quests sync below.
                TensuraInterface.LOG.debug("HUD: FTB Chunks TierSync failed", e);
            }
        }
        if (Mods.ftbQuests()) {
            try {
                if (InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1)
                        && FtbQuestsTracker.ours()) {
                    HudLayout.Right r = layout.right();
                    FtbQuestsTracker.tierSync(r.trackerTopLeft(), r.trackerInsetX(), r.trackerInsetY(), r.trackerScale());
                }
            } catch (RuntimeException | LinkageError e) {
                TensuraInterface.LOG.debug("HUD: FTB Quests TierSync failed", e);
            }
        }
    }

}
