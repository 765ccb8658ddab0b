/*
 * Tests how ContainerTheme picks a theme kind and a label colour for each screen, and how
 * ThemePack offers its resource pack. Screens are built directly on a bare menu and go through
 * open when they must be set on the client. Packs are found by firing ThemePack's finder on a
 * fresh event, and reloads go through the listener ThemeTextures registers. Tests that join call
 * Host.leave in finally. Tests that change the mod list or the resource packs restore them in
 * finally.
 */
package com.chad.tensurainterface.client.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.container.ContainerTheme.Kind;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.ClassPathResources;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.p3pp3rf1y.sophisticatedcore.client.gui.SettingsScreen;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.client.gui.CuriosScreen;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

// C1, C2, C4: the theme pack, the theme kind per screen class while the pack wins the texture, the labels.
class ContainerThemeTest {
    /**
     * A bare anonymous menu, enough for screens that are only classified or drawn.
     */
    static AbstractContainerMenu menu() {
        return new AbstractContainerMenu(1) {};
    }

    /**
     * Joins, sets the screen on the client and returns the same instance, so a screen can be
     * opened inside an assertion.
     */
    static <S extends Screen> S open(S screen) {
        Host.joined().setScreen(screen);
        return screen;
    }

    @Test
    void themePackIsRegisteredAndSuppliesTheContainerTextures() {
        assertTrue(Host.start().contains("packs [" + ThemePack.PACK_ID + "]"));
        // GENERIC_54 resolves from the theme pack, so the pack wins that texture.
        assertEquals(ThemePack.PACK_ID, Host.mc().getResourceManager().getResource(ContainerTheme.GENERIC_54).orElseThrow().sourcePackId());
        List<Pack> found = packsFound(PackType.CLIENT_RESOURCES);
        // The record's fields are required, default position and fixed position: the pack cannot
        // be turned off and starts at the top, yet can be moved.
        assertEquals(new PackSelectionConfig(true, Pack.Position.TOP, false), found.get(0).selectionConfig());
        assertTrue(packsFound(PackType.SERVER_DATA).isEmpty());
    }

    @Test
    void noPackWithoutItsFolderOrWithABadMcmeta(@TempDir Path root) throws Exception {
        Host.start();
        ModContainer self = ModList.get().getModContainerById("tensura_interface").orElseThrow();
        try {
            // Swaps in a container rooted at the empty temp directory, so the finder looks for
            // resourcepacks/tempest_theme there; finally adds the real container back.
            ModList.get().add(new ModContainer("tensura_interface", "x", "0", root));
            assertTrue(packsFound(PackType.CLIENT_RESOURCES).isEmpty());
            Files.createDirectories(root.resolve("resourcepacks/tempest_theme"));
            // An mcmeta of just "{}" has no pack section, and still no pack is found.
            Files.writeString(root.resolve("resourcepacks/tempest_theme/pack.mcmeta"), "{}");
            assertTrue(packsFound(PackType.CLIENT_RESOURCES).isEmpty());
        } finally {
            ModList.get().add(self);
        }
    }

    private static List<Pack> packsFound(PackType type) {
        // Fires the finder on a fresh event and collects every pack each registered source loads.
        AddPackFindersEvent event = new AddPackFindersEvent(type);
        ThemePack.onAddPackFinders(event);
        List<Pack> packs = new ArrayList<>();
        event.getSources().forEach(s -> s.loadPacks(packs::add));
        return packs;
    }

    @Test
    void openedContainerScreensTakeTheKindOfTheirClass() {
        try {
            assertEquals(Kind.CHROME, ContainerTheme.kind(open(new FurnaceScreen(menu(), null, Component.literal("Furnace")))));
            assertEquals(Kind.REPAINT, ContainerTheme.kind(open(new DispenserScreen(menu(), null, Component.literal("Dispenser")))));
            // The inventory screen is classified without being opened, and a null screen yields
            // NONE rather than throwing.
            assertEquals(Kind.REPAINT, ContainerTheme.kind(new InventoryScreen(Host.mc().player)));
            // Exact classes only: a subclass of a themed screen stays vanilla.
            assertEquals(Kind.NONE, ContainerTheme.kind(new ContainerScreen(menu(), null, Component.empty()) {}));
            assertEquals(Kind.NONE, ContainerTheme.kind(null));
        } finally {
            Host.leave();
        }
    }

    @Test
    void modScreensAreThemedOnlyWithTheirMod() {
        Screen storage = new StorageScreenBase<>(menu(), null, Component.empty()) {};
        Screen settings = new SettingsScreen(menu(), null, Component.empty());
        CuriosScreen curios = new CuriosScreen(new CuriosContainer(1, Host.joined().player.getInventory()), null, Component.empty());
        // Both storage screens are anonymous subclasses of StorageScreenBase. Yet the one built
        // above is STORAGE inside withMods, so these mod screens are not matched on the exact
        // class. Only the presence of the mod ids changes the result.
        assertEquals(Kind.NONE, ContainerTheme.kind(new StorageScreenBase<>(menu(), null, Component.empty()) {}));
        try {
            Host.withMods(() -> {
                assertEquals(Kind.STORAGE, ContainerTheme.kind(storage));
                assertEquals(Kind.REPAINT, ContainerTheme.kind(settings));
                assertEquals(Kind.CURIOS, ContainerTheme.kind(curios));
            }, "sophisticatedcore", "curios");
        } finally {
            Host.leave();
        }
    }

    @Test
    void aThemedScreenStaysVanillaWhileAnotherPackWinsItsTexture(@TempDir Path dir) throws Exception {
        // An empty furnace.png goes into a temp pack that is put first in the resource manager's
        // list, so that pack, not the theme pack, supplies the furnace texture.
        Path furnace = dir.resolve("assets/minecraft/textures/gui/container/furnace.png");
        Files.createDirectories(furnace.getParent());
        Files.write(furnace, new byte[0]);
        List<PackResources> packs = ((ClassPathResources) Host.mc().getResourceManager()).packs();
        packs.add(0, new PathPackResources(new PackLocationInfo("moved_above", Component.empty(), PackSource.BUILT_IN, Optional.empty()), dir));
        Screen screen = new FurnaceScreen(menu(), null, Component.empty());
        try {
            // The kind only changes after a reload, so one runs before the checks and another
            // after the pack is removed. The CHROME after finally shows that the screen is themed
            // again.
            reload();
            assertEquals(Kind.NONE, ContainerTheme.kind(screen));
            assertEquals(ContainerTheme.VANILLA_LABEL, ContainerTheme.labelColor(screen, ContainerTheme.VANILLA_LABEL));
        } finally {
            packs.remove(0);
            reload();
        }
        assertEquals(Kind.CHROME, ContainerTheme.kind(screen));
    }

    // A resource reload as the host runs it, through the listener ThemeTextures registers.
    private static void reload() {
        RegisterClientReloadListenersEvent event = new RegisterClientReloadListenersEvent();
        // Takes the first listener the event holds, so the ResourceManagerReloadListener from
        // ThemeTextures must come first.
        ThemeTextures.onRegisterReloadListeners(event);
        ((ResourceManagerReloadListener) event.getListeners().get(0)).onResourceManagerReload(Host.mc().getResourceManager());
    }

    @Test
    void themedScreensTurnVanillaLabelsGoldAndTheCartoucheHidesTheTitle() {
        Screen chest = open(new ContainerScreen(menu(), null, Component.literal("Chest")));
        Screen dispenser = new DispenserScreen(menu(), null, Component.literal("Dispenser"));
        try {
            // Both 0x404040 and 0xFF404040 turn gold, so the alpha byte does not matter when
            // vanilla grey is spotted. Any other colour, such as red, passes through, and an
            // unthemed subclass keeps grey.
            assertEquals(0xFFF0CC6E, ContainerTheme.labelColor(chest, 0x404040));
            assertEquals(0xFFF0CC6E, ContainerTheme.labelColor(dispenser, 0xFF404040));
            assertEquals(0xFF0000, ContainerTheme.labelColor(chest, 0xFF0000));
            assertEquals(0x404040, ContainerTheme.labelColor(new ContainerScreen(menu(), null, Component.empty()) {}, 0x404040));
            assertTrue(ContainerTheme.hideTitle(chest));
            // A repainted screen has no cartouche; an empty title gets none.
            assertFalse(ContainerTheme.hideTitle(dispenser));
            assertFalse(ContainerTheme.hideTitle(open(new ContainerScreen(menu(), null, Component.empty()))));
        } finally {
            Host.leave();
        }
    }

    // C4 through the applied mixin: "open chest" draws its inventory label in gold and no label in vanilla's #404040
    // (the title "Chest" stands in the cartouche).
    @Test
    void anOpenChestsLabelsAreDrawnInTheThemeColour() throws Exception {
        try {
            Host.joined();
            Host.run("open chest");
            // A chest of 3 rows is 114 + 3 * 18 = 168 high; its inventory label stands at 168 - 94 = 74, 7 high.
            int label = ((AbstractContainerScreen<?>) Host.mc().screen).getGuiTop() + 74 + 3;
            Host.run("shot target/chest-labels.png");
            BufferedImage shot = ImageIO.read(new File("target/chest-labels.png"));
            int gold = 0, vanilla = 0;
            // Vanilla grey is counted over the whole shot, but gold only on the label row.
            for (int y = 0; y < shot.getHeight(); y++)
                for (int x = 0; x < shot.getWidth(); x++) {
                    if (shot.getRGB(x, y) == 0xFF404040) vanilla++;
                    if (y / 2 == label && shot.getRGB(x, y) == 0xFFF0CC6E) gold++;
                }
            assertEquals(0, vanilla);
            assertTrue(gold > 0);
        } finally {
            Host.leave();
        }
    }
}
