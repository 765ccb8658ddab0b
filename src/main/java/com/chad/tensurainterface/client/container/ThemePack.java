package com.chad.tensurainterface.client.container;

import com.chad.tensurainterface.TensuraInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;

/**
 * Registers the bundled {@code resourcepacks/tempest_theme} folder as a
 * built-in client pack.
 *
 * <p>It is {@linkplain PackSelectionConfig#required required}, so a player
 * can't disable it from the Resource Packs screen, and placed on top - but
 * it is not fixed in position, so the player can still move it relative to
 * other packs.
 */
public final class ThemePack {

    /** The pack id. */
    public static final String PACK_ID = "tensura_interface/tempest_theme";

    /** The jar folder holding bundled packs. */
    public static final String FOLDER = "resourcepacks";

    /** The bundled pack directory under {@link #FOLDER}. */
    public static final String NAME = "tempest_theme";

    private ThemePack() {}

    /**
     * Server data packs are ignored; the theme pack is client resources only.
     */
    public static void onAddPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        try {
            // The literal mod id must match this mod's id, or no file is found and the pack is
            // skipped.
            IModFileInfo self = ModList.get().getModFileById("tensura_interface");
            Path dir = self == null ? null : self.getFile().findResource(FOLDER, NAME);
            // A folder without pack.mcmeta is rejected here, before any Pack is built.
            if (dir == null || !Files.isDirectory(dir) || !Files.isRegularFile(dir.resolve("pack.mcmeta"))) {
                TensuraInterface.LOG.error(
                        "{}: built-in theme pack {}/{} not found in the jar - container repaints disabled",
                        "Tempest Interface", FOLDER, NAME);
                return;
            }

            // required, on top, not fixed in position
            Pack pack = Pack.readMetaAndCreate(
                    new PackLocationInfo(PACK_ID, Component.translatable("tensura_interface.pack.theme"),
                            PackSource.BUILT_IN, Optional.empty()),
                    new PathPackResources.PathResourcesSupplier(dir),
                    PackType.CLIENT_RESOURCES,
                    new PackSelectionConfig(true, Pack.Position.TOP, false));
            // readMetaAndCreate gives null when the metadata cannot be read.
            if (pack == null) {
                TensuraInterface.LOG.error(
                        "{}: built-in theme pack has an unreadable pack.mcmeta - not registered",
                        "Tempest Interface");
                return;
            }
            // The same Pack instance is handed to the repository on every scan.
            event.addRepositorySource(sink -> sink.accept(pack));
            TensuraInterface.LOG.info(
                    "{}: built-in resource pack '{}' registered (TOP, required, movable)",
                    "Tempest Interface", PACK_ID);
        } catch (RuntimeException e) {
            // The game carries on without the pack. ThemeTextures then never sees PACK_ID, so
            // every themed container falls back to NONE.
            TensuraInterface.LOG.error(
                    "{}: registering the built-in theme pack failed",
                    "Tempest Interface", e);
        }
    }
}
