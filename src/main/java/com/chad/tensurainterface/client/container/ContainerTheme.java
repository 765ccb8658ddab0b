package com.chad.tensurainterface.client.container;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.curios.CuriosContainerCompat;
import com.chad.tensurainterface.client.compat.sbcore.SbContainerCompat;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.compat.Mods;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BlastFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.gui.screens.inventory.SmokerScreen;
import net.minecraft.resources.ResourceLocation;

/**
 * Decides how a container screen is themed by the bundled theme pack:
 *
 * <ul>
 *   <li>{@link Kind#REPAINT repaint} - the vanilla layout is kept and the
 *       screen's background texture is replaced by the theme pack.</li>
 *   <li>{@link Kind#CHROME chrome} ({@link ContainerChrome}) - themed
 *       chrome drawn around the screen.</li>
 * </ul>
 *
 * <p>On every themed screen the vanilla label colour is re-dyed
 * ({@link #labelColor}). Every themed kind is gated by
 * {@link ThemeTextures#ours}: when the texture comes from another pack,
 * the screen stays vanilla.
 */
public final class ContainerTheme {

    /**
     * The classification result. The texture is the location whose pack ownership decides whether
     * the kind is honoured. Only UNTHEMED carries a null texture.
     */
    private record Theme(Kind kind, @Nullable ResourceLocation texture) {}

    /** How a screen is themed. */
    public enum Kind {
        /** Untouched: vanilla/mod art, vanilla layout and label colors. */
        NONE,
        /** Vanilla layout kept; the vanilla shape is repainted in place. */
        REPAINT,
        /** Themed chrome drawn around the screen. */
        CHROME,
        /** Sophisticated Core storage screens, drawn with chrome. */
        STORAGE,
        /** The Curios inventory screen, drawn with chrome. */
        CURIOS;

        /** True when the theme pack decorates this screen at all. */
        public boolean themed() {
            return this != NONE;
        }

        /** True when the chrome drawer handles it. */
        public boolean chrome() {
            // REPAINT is themed but is not drawn by the chrome drawer. STORAGE and CURIOS count as
            // chrome alongside CHROME.
            return this == CHROME || this == STORAGE || this == CURIOS;
        }
    }

    /** 4210752 = 0x404040, vanilla's container-label colour. */
    public static final int VANILLA_LABEL = 4210752;

    /** No theme: the shared answer for pass-through entries. */
    private static final Theme UNTHEMED = new Theme(Kind.NONE, null);

    /** Classification cache, per screen class. */
    private static final Map<Class<?>, Theme> KINDS = new ConcurrentHashMap<>();

    private ContainerTheme() {}

    /**
     * How {@code screen}'s class is themed, cached per class.
     *
     * <p>A themed kind is honoured only while {@link ThemeTextures#ours}
     * confirms that its texture comes from the theme pack; otherwise the
     * screen is treated as {@link Kind#NONE}.
     *
     * <p>Classes that are not classified are {@link Kind#NONE}.
     */
    public static Kind kind(@Nullable Screen screen) {
        if (screen == null) {
            return Kind.NONE;
        }
        // Classification is cached per class and KINDS is never cleared here. The ownership check
        // on the next line still runs on every call, so a pack reorder changes the answer without
        // touching this cache.
        Theme t = KINDS.computeIfAbsent(screen.getClass(), ContainerTheme::classify);
        // NONE short-circuits before any texture lookup. A themed kind whose texture is won by
        // another pack is reported as NONE.
        return t.kind().themed() && !ThemeTextures.ours(t.texture()) ? Kind.NONE : t.kind();
    }

    /** {@code kind(screen).themed()} - repaint OR chrome. */
    public static boolean themed(@Nullable Screen screen) {
        return kind(screen).themed();
    }

    /** Whether container chrome is switched on in the client config. */
    public static boolean chromeEnabled() {
        // Both the master switch and the chrome option must be on.
        return InterfaceClientConfig.enabled() && InterfaceClientConfig.get(InterfaceClientConfig.CONTAINERS_CHROME);
    }

    /** Replaces vanilla's label colour on themed screens. */
    public static int labelColor(@Nullable Screen screen, int color) {
        // The mask drops alpha, so 0x404040 and 0xFF404040 both match. The colour test runs first,
        // so classification only runs for vanilla-coloured labels. The replacement is fully
        // opaque.
        return (color & 0xFFFFFF) == VANILLA_LABEL && themed(screen)
                ? 0xFFF0CC6E
                : color;
    }

    /**
     * Whether the renderer should skip the screen's title text because
     * the chrome layout used by {@code screen} carries it in its cartouche.
     * Only CHROME and STORAGE screens are considered.
     */
    public static boolean hideTitle(@Nullable Screen screen) {
        Kind kind = kind(screen);
        // REPAINT, CURIOS and NONE screens always keep their title.
        if (kind != Kind.CHROME && kind != Kind.STORAGE) {
            return false;
        }
        ContainerChrome.Layout layout = ContainerChrome.layout(screen);
        // A screen without a chrome layout keeps its title.
        return layout != null && layout.cartouche();
    }

    // --- classification ----------------------------------------------------

    private static Theme classify(Class<?> cls) {
        // Exact class match only: subclasses are not themed.
        if (cls == ContainerScreen.class) {
            return new Theme(Kind.CHROME, GENERIC_54);
        }
        if (cls == CraftingScreen.class) {
            return new Theme(Kind.CHROME, vanilla("crafting_table"));
        }
        if (cls == FurnaceScreen.class) {
            return new Theme(Kind.CHROME, vanilla("furnace"));
        }
        if (cls == BlastFurnaceScreen.class) {
            return new Theme(Kind.CHROME, vanilla("blast_furnace"));
        }
        if (cls == SmokerScreen.class) {
            return new Theme(Kind.CHROME, vanilla("smoker"));
        }
        if (cls == ShulkerBoxScreen.class) {
            return new Theme(Kind.CHROME, vanilla("shulker_box"));
        }
        if (cls == DispenserScreen.class) {
            return new Theme(Kind.REPAINT, DISPENSER);
        }
        if (cls == HopperScreen.class) {
            return new Theme(Kind.REPAINT, vanilla("hopper"));
        }
        if (cls == BrewingStandScreen.class) {
            return new Theme(Kind.REPAINT, vanilla("brewing_stand"));
        }
        if (cls == InventoryScreen.class) {
            return new Theme(Kind.REPAINT, vanilla("inventory"));
        }
        // Looked up by class name, so these mods' classes are never referenced and need not be
        // present.
        ResourceLocation repaint = REPAINT_BY_NAME.get(cls.getName());
        if (repaint != null) {
            return new Theme(Kind.REPAINT, repaint);
        }
        try {
            // Optional mods: the compat checks only run when the mod is loaded.
            if (Mods.sophisticatedCore() && SbContainerCompat.isStorageScreen(cls)) {
                return new Theme(Kind.STORAGE, SB_STORAGE);
            }
            if (Mods.sophisticatedCore() && SbContainerCompat.isSettingsScreen(cls)) {
                return new Theme(Kind.REPAINT, SB_STORAGE);
            }
            if (Mods.curios() && CuriosContainerCompat.isCuriosScreen(cls)) {
                return new Theme(Kind.CURIOS, CURIOS_INVENTORY);
            }
        } catch (LinkageError | RuntimeException e) {
            // A compat-API mismatch degrades to "unthemed", never a crash.
            TensuraInterface.LOG.warn("{}: container theme check failed for {} - left vanilla",
                    "Tempest Interface", cls.getName(), e);
        }
        // This result is cached in KINDS too, so a failed compat check is not retried for that
        // class.
        return UNTHEMED;
    }

    private static ResourceLocation vanilla(String name) {
        // For example, vanilla("furnace") gives minecraft:textures/gui/container/furnace.png.
        return ResourceLocation.withDefaultNamespace("textures/gui/container/" + name + ".png");
    }

    // --- theme textures ------------------------------------------------------
    static final ResourceLocation GENERIC_54 = vanilla("generic_54");
    /**
     * These constants must stay declared above REPAINT_BY_NAME. Static fields initialise in
     * textual order, and Map.of throws on a null value or a duplicate key.
     */
    static final ResourceLocation DISPENSER = vanilla("dispenser");
    /** Sophisticated Core's storage background. */
    static final ResourceLocation SB_STORAGE = ResourceLocation.fromNamespaceAndPath(
            "sophisticatedcore", "textures/gui/storage_background_9.png");
    /** The Curios inventory background. */
    static final ResourceLocation CURIOS_INVENTORY = ResourceLocation.fromNamespaceAndPath(
            "curios", "textures/gui/curios/inventory.png");

    /** Load-safe names for repaints (mods not installed never resolve). */
    private static final Map<String, ResourceLocation> REPAINT_BY_NAME = Map.of(
            "dev.ben.blensura.client.MagicPouchScreen", GENERIC_54,
            "com.tom.storagemod.screen.FilingCabinetScreen", GENERIC_54,
            "com.tom.storagemod.screen.ItemFilterScreen", DISPENSER,
            "de.ellpeck.naturesaura.gui.GuiEnderCrate", GENERIC_54);
}
