// Stand-in for Minecraft's client entry point: does the host's part (loads the mod named by META-INF/neoforge.mods.toml,
// posts NeoForge's start-up events, opens the title screen), then takes one input line at a time from standard input
// or --script FILE and prints a one-line result for each.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.github.b4ndithelps.tennogamenolife.client.render.ChargeBarRenderer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton;

import de.ellpeck.naturesaura.gui.GuiEnderCrate;
import dev.ftb.mods.ftbchunks.client.FTBChunksClient;

import io.github.manasmods.manascore.keybind.api.KeybindingManager;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.command.AbilityCommand;
import io.github.manasmods.tensura.handler.client.OverlayHandler;
import io.github.manasmods.tensura.handler.client.PlayerInputHandler;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.storage.TensuraStorages;

import mezz.jei.standin.JeiClient;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.client.ClassPathResources;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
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
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.mixin.MixinLauncher;
import net.neoforged.neoforge.client.CreativeModeTabSearchRegistry;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.network.BackpackOpenPayload;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import top.theillusivec4.curios.client.gui.CuriosScreen;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;
import top.theillusivec4.curios.common.network.client.CPacketOpenCurios;

public class Main {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final List<ModContainer> constructed = new ArrayList<>();
    private static final Minecraft mc = Minecraft.getInstance();
    private static CommandDispatcher<CommandSourceStack> commands, serverCommands;
    private static Path playerFile;
    private static final List<Pack> builtInPacks = new ArrayList<>();
    private static List<PreparableReloadListener> reloadListeners = List.of();
    private static int mouseX = -1, mouseY = -1, containerId;
    // open KIND: the screens a player opens on a block, each with the mod it needs (null for vanilla) and its title.
    private record Kind(String mod, String title, BiFunction<Inventory, Component, AbstractContainerScreen<?>> screen) {}
    private static final Map<String, Kind> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("chest", new Kind(null, "Chest", (inv, title) -> new ContainerScreen(menu(inv, 27), inv, title)));
        KINDS.put("large_chest", new Kind(null, "Large Chest", (inv, title) -> new ContainerScreen(menu(inv, 54), inv, title)));
        KINDS.put("crafting_table", new Kind(null, "Crafting", (inv, title) -> new CraftingScreen(menu(inv, 10), inv, title)));
        KINDS.put("furnace", new Kind(null, "Furnace", (inv, title) -> new FurnaceScreen(menu(inv, 3), inv, title)));
        KINDS.put("blast_furnace", new Kind(null, "Blast Furnace", (inv, title) -> new BlastFurnaceScreen(menu(inv, 3), inv, title)));
        KINDS.put("smoker", new Kind(null, "Smoker", (inv, title) -> new SmokerScreen(menu(inv, 3), inv, title)));
        KINDS.put("shulker_box", new Kind(null, "Shulker Box", (inv, title) -> new ShulkerBoxScreen(menu(inv, 27), inv, title)));
        KINDS.put("dispenser", new Kind(null, "Dispenser", (inv, title) -> new DispenserScreen(menu(inv, 9), inv, title)));
        KINDS.put("hopper", new Kind(null, "Hopper", (inv, title) -> new HopperScreen(menu(inv, 5), inv, title)));
        KINDS.put("brewing_stand", new Kind(null, "Brewing Stand", (inv, title) -> new BrewingStandScreen(menu(inv, 5), inv, title)));
        KINDS.put("sophisticated", new Kind("sophisticatedcore", "Storage", (inv, title) -> new StorageScreenBase<>(menu(inv, 27), inv, title)));
        KINDS.put("curios", new Kind("curios", "Curios", (inv, title) -> new CuriosScreen(new CuriosContainer(++containerId, inv), inv, title)));
        KINDS.put("ender_crate", new Kind("naturesaura", "Ender Crate", (inv, title) -> new GuiEnderCrate(menu(inv, 54), inv, title)));
    }

    public static void main(String[] args) throws Throwable {
        // As the mod loader starts the game: this class again, with the mods' mixins applied.
        if (!MixinLauncher.applied(Main.class)) {
            MixinLauncher.launch(Main.class.getName(), args);
            return;
        }
        Path script = start(args);
        try (BufferedReader in = script == null ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(script)) {
            for (String line; mc.isRunning() && (line = in.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (script != null) System.out.println("> " + line);
                run(line);
            }
        }
        if (mc.player != null) leave(false);
        System.out.println("bye");
    }

    /** Loads the mods and opens the title screen, with the options of main; returns the --script file, or null. */
    public static Path start(String... args) throws Exception {
        Path gameDir = Path.of("run"), script = null;
        List<String> others = List.of();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--mods" -> others = Arrays.stream(args[i + 1].split(",")).map(String::strip).filter(s -> !s.isEmpty()).toList();
                case "--player" -> playerFile = Path.of(args[i + 1]);
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--script" -> script = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        FMLPaths.setGameDir(gameDir);
        PacketDistributor.setServer(Main::server);
        NetworkManager.setServer(p -> System.out.println("sent: " + describe(p)));
        load(others);
        mc.setScreen(new TitleScreen());
        System.out.println("screen: " + name(mc.screen));
        return script;
    }

    /** One input line, as main takes it: prints its result, and the open screen when it changed. */
    public static void run(String line) {
        Screen before = mc.screen;
        try {
            input(line);
        } catch (InputError e) {
            System.out.println("error: " + e.getMessage());
        } catch (Exception | LinkageError e) {
            System.out.println("error: " + e);
            e.printStackTrace();
        }
        if (mc.screen != before) System.out.println("screen: " + name(mc.screen));
    }

    /* ---- Loading: the mods, their start-up events, one resource reload ---- */

    private static void load(List<String> others) throws Exception {
        Map<ModContainer, String> found = new LinkedHashMap<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(r);
            }
            Path root = root(url);
            for (Config m : toml.<List<Config>>getOrElse("mods", List.of())) {
                String id = m.get("modId");
                ModContainer c = new ModContainer(id, m.getOrElse("displayName", id), String.valueOf(m.getOrElse("version", "0")), root);
                ModList.get().add(c);
                found.put(c, modClass(root, id));
                // The host could not have started without the mod's required dependencies: they are present.
                for (Config dep : toml.<List<Config>>getOrElse(List.of("dependencies", id), List.of())) {
                    String depId = dep.get("modId");
                    if ("required".equals(dep.get("type")) && !ModList.get().isLoaded(depId)) ModList.get().add(new ModContainer(depId, depId, "0", null));
                }
            }
        }
        for (String id : others) if (!ModList.get().isLoaded(id)) ModList.get().add(new ModContainer(id, id, "0", null));
        System.out.println("mods present: " + ModList.get().getMods().stream().map(ModContainer::getModId).toList());
        found.forEach(Main::construct);
        if (constructed.isEmpty()) System.out.println("found no mod: running on the vanilla screens");

        fire(FMLConstructModEvent::new);
        for (ModConfig config : ModConfigs.getFileMap().values()) {
            config.load();
            ModList.get().getModContainerById(config.getModId()).ifPresent(c -> c.getEventBus().post(new ModConfigEvent.Loading(config)));
        }
        List<PayloadRegistrar.Registration<?>> payloads = fire(RegisterPayloadHandlersEvent::new).stream()
                .flatMap(e -> e.getRegistrars().stream()).flatMap(r -> r.getRegistrations().stream()).toList();
        payloads.forEach(r -> System.out.println("payload " + r.type().id() + ": version " + r.version() + ", " + r.flow()));
        fire(FMLCommonSetupEvent::new);
        fire(FMLClientSetupEvent::new);
        // Tensura, always present, registers its own ManasCore keys (status menu, slots 1-3, ...) on the client.
        KeybindingManager.register(TensuraKeybinds.MAIN_GUI);
        // Tensura's HUD layer on top of vanilla's; tennogamenolife's charge text, when it is present.
        mc.gui.layerManager().add(ResourceLocation.fromNamespaceAndPath("tensura", "overlay"), OverlayHandler::render);
        // JEI (with --mods jei): its listeners find and start the plugins when the player joins.
        JeiClient.register();
        if (ModList.get().isLoaded("tennogamenolife")) NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, ChargeBarRenderer::onRenderGui);
        // FTB Library's sidebar on inventory screens (while it is present).
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, SidebarGroupGuiButton::onScreenInit);
        // FTB Chunks' minimap, when it is present.
        if (ModList.get().isLoaded("ftbchunks")) {
            mc.gui.layerManager().add(ResourceLocation.fromNamespaceAndPath("ftbchunks", "minimap"), FTBChunksClient.INSTANCE::renderHud);
        }
        List<KeyMapping> keys = fire(RegisterKeyMappingsEvent::new).stream().flatMap(e -> e.getKeyMappings().stream()).toList();
        // ManasCore's keybindings are the game's key mappings too; options.txt binds them all.
        mc.options.keyMappings = Stream.of(Arrays.stream(mc.options.keyMappings), keys.stream(),
                KeybindingManager.KEYBINDINGS.stream()).flatMap(s -> s).distinct().toArray(KeyMapping[]::new);
        mc.options.load();
        fire(() -> new RegisterGuiLayersEvent(mc.gui.layerManager()));
        fire(() -> new AddPackFindersEvent(PackType.CLIENT_RESOURCES))
                .forEach(e -> e.getSources().forEach(s -> s.loadPacks(builtInPacks::add)));
        List<String> packs = selectPacks();
        mc.options.save();
        List<PreparableReloadListener> listeners = reloadListeners = fire(RegisterClientReloadListenersEvent::new).stream()
                .flatMap(e -> e.getListeners().stream()).toList();
        fire(() -> new RegisterShadersEvent(mc.getResourceManager()));
        reload(listeners);
        System.out.println("start-up done: " + ModConfigs.getFileMap().size() + " configs, " + payloads.size() + " payloads, " + keys.size()
                + " key mappings, " + packs.size() + " packs " + packs + ", " + listeners.size() + " reload listeners");
    }

    // The packs enabled in options.txt's order (bottom to top) out of the built-in ones and the folders of resourcepacks/
    // in the game dir (id "file/<folder>"); a required pack not listed joins at its default end. The resource manager
    // searches them top first, above the game's own resources ("vanilla", always at the bottom). Returns the enabled
    // packs, top first.
    private static List<String> selectPacks() throws Exception {
        Map<String, Pack> available = new LinkedHashMap<>();
        builtInPacks.forEach(p -> available.put(p.getId(), p));
        Path folder = FMLPaths.GAMEDIR.get().resolve("resourcepacks");
        if (Files.isDirectory(folder)) try (Stream<Path> dirs = Files.list(folder)) {
            for (Path dir : dirs.filter(Files::isDirectory).sorted().toList()) {
                String id = "file/" + dir.getFileName();
                Pack pack = Pack.readMetaAndCreate(new PackLocationInfo(id, Component.literal(dir.getFileName().toString()),
                        PackSource.DEFAULT, Optional.empty()), new PathPackResources.PathResourcesSupplier(dir),
                        PackType.CLIENT_RESOURCES, new PackSelectionConfig(false, Pack.Position.TOP, false));
                if (pack != null) available.put(id, pack);
            }
        }
        List<String> enabled = new ArrayList<>(List.of("vanilla"));
        for (String id : mc.options.resourcePacks) if (available.containsKey(id) && !enabled.contains(id)) enabled.add(id);
        for (Pack p : available.values()) {
            boolean atTop = p.selectionConfig().defaultPosition() == Pack.Position.TOP;
            if (p.selectionConfig().required() && !enabled.contains(p.getId())) enabled.add(atTop ? enabled.size() : 1, p.getId());
        }
        mc.options.resourcePacks = enabled;
        List<String> top = new ArrayList<>(enabled.subList(1, enabled.size()));
        Collections.reverse(top);
        List<PackResources> stack = ((ClassPathResources) mc.getResourceManager()).packs();
        stack.clear();
        for (String id : top) stack.add(available.get(id).open());
        return top;
    }

    // The class path root holding the toml: a directory, or the root of a jar.
    private static Path root(URL url) throws Exception {
        return ClassPathResources.path(url).getParent().getParent();
    }

    // The class annotated @Mod(id) under the toml's root or a class path directory, read with ASM so that no class
    // is loaded; null when there is none.
    private static String modClass(Path tomlRoot, String id) throws Exception {
        Set<Path> roots = new LinkedHashSet<>(List.of(tomlRoot));
        for (URL url : Collections.list(Main.class.getClassLoader().getResources(""))) {
            if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
        }
        for (Path root : roots) {
            String found = modClassUnder(root, id);
            if (found != null) return found;
        }
        return null;
    }

    private static String modClassUnder(Path root, String id) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String[] hit = {null};
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        return !descriptor.equals(MOD_ANNOTATION) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("value") && id.equals(value)) hit[0] = reader.getClassName().replace('/', '.');
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (hit[0] != null) return hit[0];
            }
        }
        return null;
    }

    // Constructs the @Mod class by reflection, handing each constructor parameter the bus, the container or the side.
    private static void construct(ModContainer c, String className) {
        String label = c.getModId() + " " + c.getModInfo().getVersion();
        if (className == null) {
            System.out.println("mod " + label + ": no @Mod class in the build");
            return;
        }
        try {
            Constructor<?> k = Class.forName(className).getConstructors()[0];
            k.newInstance(Arrays.stream(k.getParameterTypes()).map(t -> t == IEventBus.class ? c.getEventBus()
                    : t == ModContainer.class ? c : t == Dist.class ? Dist.CLIENT : null).toArray());
            constructed.add(c);
            System.out.println("mod " + label + ": constructed " + className);
        } catch (ReflectiveOperationException | LinkageError e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            System.out.println("mod " + label + ": " + className + " could not be constructed: " + cause);
        }
    }

    // Posts a fresh event on each constructed mod's bus; a start-up stage's enqueued work runs right after it.
    private static <E extends Event> List<E> fire(Supplier<E> make) {
        List<E> events = new ArrayList<>();
        for (ModContainer c : constructed) {
            E e = c.getEventBus().post(make.get());
            if (e instanceof ParallelDispatchEvent stage) stage.runEnqueuedWork();
            events.add(e);
        }
        return events;
    }

    // The game's font definitions load and its GUI atlas is emptied first; then every listener prepares, then all pass
    // the barrier together and apply, on this thread.
    private static void reload(List<PreparableReloadListener> listeners) {
        CompletableFuture<Void> prepared = new CompletableFuture<>();
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            public <T> CompletableFuture<T> wait(T value) { return prepared.thenApply(v -> value); }
        };
        ProfilerFiller profiler = new ProfilerFiller() {};
        mc.fontManager.reload(mc.getResourceManager());
        mc.getGuiSprites().onResourceManagerReload(mc.getResourceManager());
        List<CompletableFuture<Void>> done = listeners.stream()
                .map(l -> l.reload(barrier, mc.getResourceManager(), profiler, profiler, Runnable::run, Runnable::run)).toList();
        prepared.complete(null);
        done.forEach(CompletableFuture::join);
    }

    /* ---- Input ---- */

    private static void input(String line) throws Exception {
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).strip();
        switch (w[0]) {
            case "join" -> join();
            case "tick" -> {
                int n = w.length > 1 ? num(w, 1) : 1;
                for (int i = 0; i < n; i++) tick();
                System.out.println("ticked " + n);
            }
            case "key", "hold", "release" -> key(w[0], arg(w, 1));
            case "click" -> {
                at(w);
                int button = w.length > 3 ? num(w, 3) : 0;
                if (mc.screen == null) System.out.println("click: no screen open");
                else {
                    mc.screen.mouseMoved(mouseX, mouseY);
                    boolean taken = press(mouseX, mouseY, button);
                    if (mc.screen != null) mc.screen.mouseReleased(mouseX, mouseY, button);
                    System.out.println("click " + mouseX + " " + mouseY + ": " + (taken ? "handled" : "not handled") + cursor());
                }
            }
            case "scroll" -> {
                at(w);
                int d = num(w, 3);
                boolean taken = mc.screen != null && mc.screen.mouseScrolled(mouseX, mouseY, 0, d);
                if (mc.screen == null && mc.player != null) System.out.println("scroll " + d + ": Tensura's mode scroll reaches " + PlayerInputHandler.scroll(mc.player, d));
                else System.out.println("scroll " + d + ": " + (taken ? "handled" : "not handled"));
            }
            case "type" -> {
                boolean taken = false;
                for (char ch : rest.toCharArray()) taken |= mc.screen != null && mc.screen.charTyped(ch, modifiers());
                System.out.println("type: " + (taken ? "handled" : "not handled"));
            }
            case "chat" -> chat(rest);
            case "system", "actionbar" -> {
                // A system message to the chat, or (actionbar) to the action bar above the hotbar.
                Component message = Component.translatable(arg(w, 1), messageArgs(rest.substring(w[1].length())));
                boolean overlay = w[0].equals("actionbar");
                if (NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, overlay)).isCanceled()) {
                    System.out.println(w[0] + ": cancelled");
                } else {
                    if (overlay) mc.gui.setOverlayMessage(message, false);
                    else mc.gui.getChat().addMessage(message);
                    System.out.println(w[0] + ": " + message.getString());
                }
            }
            case "window" -> window(num(w, 1), num(w, 2), w.length > 3 ? num(w, 3) : 0);
            case "drag" -> drag(w);
            case "reload" -> {
                // As F3+T: the packs picked again from resourcepacks/ in the options' order, then every reload listener.
                List<String> packs = selectPacks();
                reload(reloadListeners);
                System.out.println("reloaded resources: " + packs.size() + " packs " + packs + ", " + reloadListeners.size()
                        + " reload listeners");
            }
            case "reincarnate" -> reincarnate();
            case "open" -> open(arg(w, 1));
            case "screen" -> System.out.println("screen: " + name(mc.screen));
            case "shot" -> shot(Path.of(arg(w, 1)));
            case "leave" -> leave(true);
            case "quit" -> mc.stop();
            default -> System.out.println("error: unknown input '" + line + "' (join, tick N, key|hold|release NAME, click X Y [BUTTON], "
                    + "drag X1 Y1 X2 Y2 [BUTTON], scroll X Y D, type TEXT, chat TEXT, system KEY [ARGS], actionbar KEY [ARGS], "
                    + "window W H [SCALE], reload, reincarnate, open KIND, screen, shot FILE.png, leave, quit)");
        }
        // The game draws a frame between inputs (shot is one; each tick draws its own).
        if (!w[0].equals("shot") && !w[0].equals("tick")) frame();
    }

    private static void join() throws Exception {
        if (mc.player != null) throw new InputError("already joined");
        ClientLevel level = new ClientLevel(new ClientLevel.ClientLevelData(false));
        // The profile's id is the save's player "uuid", or a fixed one, so that what the mod keeps per player is found again.
        JsonObject save = playerFile == null ? new JsonObject()
                : JsonParser.parseString(Files.readString(playerFile)).getAsJsonObject();
        JsonObject p = save.has("player") ? save.getAsJsonObject("player") : new JsonObject();
        UUID id = p.has("uuid") ? UUID.fromString(p.get("uuid").getAsString()) : UUID.nameUUIDFromBytes("Player".getBytes());
        LocalPlayer player = new LocalPlayer(level, new GameProfile(id, "Player"), new ClientPacketListener(Main::chat));
        if (playerFile != null) TensuraStorages.load(player, playerFile);
        mc.level = level;
        mc.player = player;
        mc.gameMode = new MultiPlayerGameMode();
        mc.gameMode.setLocalMode(GameType.valueOf((p.has("gameMode") ? p.get("gameMode").getAsString() : "survival").toUpperCase(Locale.ROOT)));
        if (p.has("experienceLevel")) player.experienceLevel = p.get("experienceLevel").getAsInt();
        if (p.has("experienceProgress")) player.experienceProgress = p.get("experienceProgress").getAsFloat();
        mc.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
        // The integrated server's commands: Tensura's.
        serverCommands = new CommandDispatcher<>();
        AbilityCommand.register(serverCommands);
        System.out.println("joined as Player" + (playerFile == null ? " (no --player save)" : " with " + playerFile));
    }

    private static void leave(boolean toTitle) {
        if (mc.player == null) throw new InputError("not joined");
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        mc.player = null;
        mc.level = null;
        mc.gameMode = null;
        commands = serverCommands = null;
        System.out.println("left");
        if (toTitle) mc.setScreen(new TitleScreen());
    }

    // The window resized by the player: the GUI scale by the game's rule for the GUI Scale option (0 = Auto), then the
    // open screen laid out again.
    private static void window(int width, int height, int option) {
        Window window = mc.getWindow();
        window.setSize(width, height);
        window.setGuiScale(window.calculateScale(option));
        mc.resizeDisplay();
        System.out.println("window " + width + "x" + height + ": GUI scale " + (int) window.getGuiScale() + ", "
                + window.getGuiScaledWidth() + "x" + window.getGuiScaledHeight());
    }

    // Press at the first point, eight drag events on the way with a frame after each (the game draws between mouse
    // moves), release at the second point.
    private static void drag(String[] w) {
        int x1 = num(w, 1), y1 = num(w, 2), x2 = num(w, 3), y2 = num(w, 4), button = w.length > 5 ? num(w, 5) : 0;
        if (mc.screen == null) {
            System.out.println("drag: no screen open");
            return;
        }
        at(w);
        mc.screen.mouseMoved(x1, y1);
        boolean taken = press(x1, y1, button);
        if (button == 0) mc.mouseHandler.setLeftPressed(true);
        for (int i = 1; i <= 8 && mc.screen != null; i++) {
            int x = x1 + (x2 - x1) * i / 8, y = y1 + (y2 - y1) * i / 8;
            mc.screen.mouseMoved(x, y);
            mc.screen.mouseDragged(x, y, button, x - mouseX, y - mouseY);
            mouseX = x;
            mouseY = y;
            frame();
        }
        if (button == 0) mc.mouseHandler.setLeftPressed(false);
        if (mc.screen != null) mc.screen.mouseReleased(x2, y2, button);
        System.out.println("drag " + x1 + " " + y1 + " to " + x2 + " " + y2 + ": " + (taken ? "handled" : "not handled") + cursor());
    }

    // A mouse press: ScreenEvent.MouseButtonPressed.Pre first (JEI takes its clicks there), then the screen.
    private static boolean press(int x, int y, int button) {
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(mc.screen, x, y, button)).isCanceled()) return true;
        return mc.screen.mouseClicked(x, y, button);
    }

    // In a container screen: the stack on the cursor after a click or drag.
    private static String cursor() {
        if (!(mc.screen instanceof AbstractContainerScreen<?> s)) return "";
        ItemStack carried = s.getMenu().getCarried();
        return carried.isEmpty() ? ", cursor empty" : ", cursor " + carried.getCount() + " " + carried.getHoverName().getString();
    }

    // The server's side of a payload sent through NeoForge: printed, and Curios' and Sophisticated Backpacks' open
    // requests answered as those mods' servers do, on the next tick, while the player is still on the screen it was
    // sent from (a reply to a screen already left is dropped).
    private static void server(CustomPacketPayload payload) {
        System.out.println("sent: " + describe(payload));
        LocalPlayer sender = mc.player;
        Screen from = mc.screen;
        Runnable answer = payload instanceof CPacketOpenCurios p && ModList.get().isLoaded("curios") ? () -> {
            open("curios");
            mc.player.containerMenu.setCarried(p.carried());
        } : payload instanceof BackpackOpenPayload p && ModList.get().isLoaded("sophisticatedbackpacks")
                ? () -> openBackpack(p) : null;
        if (answer != null && sender != null) mc.execute(() -> {
            if (mc.player == sender && mc.screen == from) answer.run();
        });
    }

    // Sophisticated Backpacks' server: the backpack in that slot of the player's main inventory opens on its storage
    // menu of the backpack's slots, titled with its name.
    private static void openBackpack(BackpackOpenPayload p) {
        Inventory inventory = mc.player.getInventory();
        ItemStack stack = p.handlerName().equals("main") && p.slotIndex() >= 0 && p.slotIndex() < inventory.items.size()
                ? inventory.items.get(p.slotIndex()) : ItemStack.EMPTY;
        if (!(stack.getItem() instanceof BackpackItem backpack)) {
            System.out.println("no backpack in " + p.handlerName() + " slot " + p.slotIndex());
            return;
        }
        StorageScreenBase<?> screen = new StorageScreenBase<>(menu(inventory, backpack.getNumberOfSlots()), inventory,
                stack.getHoverName());
        mc.player.containerMenu = screen.getMenu();
        mc.setScreen(screen);
    }

    // A payload as one line: its type id and its fields (a stack as its count and item).
    private static String describe(CustomPacketPayload payload) {
        List<String> fields = new ArrayList<>();
        for (java.lang.reflect.Field f : payload.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.setAccessible(true);
                Object v = f.get(payload);
                fields.add(f.getName() + "=" + (v instanceof ItemStack st
                        ? st.isEmpty() ? "empty" : st.getCount() + " " + st.getItem().getDescriptionId() : v));
            } catch (ReflectiveOperationException | RuntimeException e) {
                fields.add(f.getName() + "=?");
            }
        }
        return payload.type().id() + " " + fields;
    }

    // What Tensura's server does for a reincarnation: opens its ReincarnationScreen on a ReincarnationMenu offering the
    // save's races (the random pick draws from them too).
    private static void reincarnate() {
        if (mc.player == null) throw new InputError("not joined");
        List<ManasRace> races = new ArrayList<>();
        RaceAPI.getRaceRegistry().forEach(races::add);
        ReincarnationMenu menu = new ReincarnationMenu(++containerId, mc.player.getInventory(), races, races, false);
        mc.player.containerMenu = menu;
        mc.setScreen(new ReincarnationScreen(menu, mc.player.getInventory(), Component.literal("Reincarnation")));
    }

    // The server opening a block's menu: the player's container menu, then its screen.
    private static void open(String kind) {
        Kind k = KINDS.get(kind);
        if (k == null) throw new InputError("no container kind " + kind + " (" + String.join(", ", KINDS.keySet()) + ")");
        if (k.mod() != null && !ModList.get().isLoaded(k.mod())) throw new InputError(kind + " needs --mods " + k.mod());
        if (mc.player == null) throw new InputError("not joined");
        AbstractContainerScreen<?> screen = k.screen().apply(mc.player.getInventory(), Component.literal(k.title()));
        mc.player.containerMenu = screen.getMenu();
        mc.setScreen(screen);
    }

    // A block's menu: its slots in rows of up to nine, the player's inventory and hotbar below, as a chest lays them out.
    private static AbstractContainerMenu menu(Inventory inventory, int size) {
        Container container = new SimpleContainer(size);
        int top = Math.max(84, 31 + (size + 8) / 9 * 18);
        return new AbstractContainerMenu(++containerId) {
            {
                for (int i = 0; i < size; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
                for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, (i + 9) % 36, 8 + i % 9 * 18, i < 27 ? top + i / 9 * 18 : top + 58));
            }
        };
    }

    // One client tick of 50 ms: the search trees built meanwhile, queued tasks, then ClientTickEvent.Pre, the HUD and
    // screen ticks, the key mappings, .Post; then a frame, and the game's clock moves on by the tick's 50 ms.
    private static void tick() {
        CreativeModeTabSearchRegistry.finishBuilding();
        mc.runTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.level != null) mc.gui.tick();
        if (mc.screen != null) mc.screen.tick();
        handleKeybinds();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        mc.runTasks();
        frame();
        Util.skip(50);
    }

    // In the world with no screen open, the inventory key opens the inventory, the chat keys the chat and the
    // number keys select a hotbar slot, as vanilla does.
    private static void handleKeybinds() {
        while (mc.options.keyInventory.consumeClick()) {
            if (mc.player != null && mc.screen == null) mc.setScreen(new InventoryScreen(mc.player));
        }
        while (mc.options.keyChat.consumeClick()) {
            if (mc.player != null && mc.screen == null) mc.setScreen(new ChatScreen(""));
        }
        while (mc.options.keyCommand.consumeClick()) {
            if (mc.player != null && mc.screen == null) mc.setScreen(new ChatScreen("/"));
        }
        for (int i = 0; i < 9; i++) {
            while (mc.options.keyHotbarSlots[i].consumeClick()) if (mc.player != null) mc.player.getInventory().selected = i;
        }
    }

    // NAME: a key mapping's name, a key name (e, escape, left.alt, f6, key.keyboard.e) or a mouse button (mouse.4).
    private static InputConstants.Key keyNamed(String name) {
        for (KeyMapping m : mappings()) if (m.getName().equals(name)) return m.getKey();
        InputConstants.Key key = InputConstants.getKey(name.startsWith("key.") ? name : "key.keyboard." + name);
        if (key == InputConstants.UNKNOWN && name.startsWith("mouse.")) key = InputConstants.getKey("key." + name);
        if (key == InputConstants.UNKNOWN) throw new InputError("no key or key mapping named " + name);
        return key;
    }

    private static List<KeyMapping> mappings() {
        List<KeyMapping> all = new ArrayList<>(Arrays.asList(mc.options.keyMappings));
        all.addAll(KeybindingManager.KEYBINDINGS);
        return all;
    }

    // key = press then release; a ManasCore keybinding on that key acts on a client tick, so one passes while it is held.
    private static void key(String how, String name) {
        InputConstants.Key key = keyNamed(name);
        String result = "";
        if (!how.equals("release")) result = press(key);
        if (how.equals("key") && mc.screen == null && KeybindingManager.KEYBINDINGS.stream().anyMatch(m -> m.getKey() == key)) {
            tick();
            result += ", 1 tick";
        }
        if (!how.equals("hold")) result += (result.isEmpty() ? "" : ", ") + release(key);
        System.out.println(how + " " + name + " (" + key.getName() + "): " + result);
    }

    private static String press(InputConstants.Key key) {
        boolean mouse = key.getType() == InputConstants.Type.MOUSE;
        if (mouse && key.getValue() == 0) mc.mouseHandler.setLeftPressed(true);
        if (!mouse) InputConstants.setKeyDown(key.getValue(), true);
        if (mc.screen != null) {
            boolean taken = mouse ? press(mouseX, mouseY, key.getValue()) : mc.screen.keyPressed(key.getValue(), 0, modifiers());
            return "pressed (" + (taken ? "handled" : "not handled") + " by the screen)";
        }
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        int digit = key.getValue() - InputConstants.KEY_0;
        if (!mouse && mc.player != null && digit >= 1 && digit <= 9) System.out.println("Tensura's number key reaches " + PlayerInputHandler.numberKey(mc.player, digit));
        if (key.getValue() == InputConstants.KEY_ESCAPE && !mouse) mc.setScreen(new PauseScreen(true));
        handleKeybinds();
        return "pressed";
    }

    private static String release(InputConstants.Key key) {
        boolean mouse = key.getType() == InputConstants.Type.MOUSE;
        if (mouse && key.getValue() == 0) mc.mouseHandler.setLeftPressed(false);
        if (!mouse) InputConstants.setKeyDown(key.getValue(), false);
        KeyMapping.set(key, false);
        if (mc.screen != null) {
            if (mouse) mc.screen.mouseReleased(mouseX, mouseY, key.getValue());
            else mc.screen.keyReleased(key.getValue(), 0, modifiers());
        }
        return "released";
    }

    // GLFW modifier bits of the held keys: shift 1, control 2, alt 4.
    private static int modifiers() {
        return (Screen.hasShiftDown() ? 1 : 0) | (Screen.hasControlDown() ? 2 : 0) | (Screen.hasAltDown() ? 4 : 0);
    }

    private static void at(String[] w) {
        mouseX = num(w, 1);
        mouseY = num(w, 2);
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new InputError("missing argument " + i + " in '" + String.join(" ", w) + "'");
        return w[i];
    }

    /** A message's arguments: words, or "quoted words" that hold spaces. */
    private static Object[] messageArgs(String text) {
        List<String> args = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(text);
        while (m.find()) args.add(m.group(1) != null ? m.group(1) : m.group(2));
        return args.toArray();
    }

    private static int num(String[] w, int i) {
        try {
            return Integer.parseInt(arg(w, i));
        } catch (NumberFormatException e) {
            throw new InputError("not a whole number: " + w[i]);
        }
    }

    // A "/" line runs through the client command dispatcher, or, when no client command takes it, the integrated
    // server's, as NeoForge's client command handler passes it on; its replies and errors go to the chat and are printed.
    private static void chat(String text) {
        if (!text.startsWith("/")) {
            mc.gui.getChat().addMessage(Component.literal("<Player> " + text));
            System.out.println("chat: <Player> " + text);
            return;
        }
        if (commands == null) throw new InputError("not joined: no client commands");
        CommandSourceStack source = new CommandSourceStack(m -> {
            mc.gui.getChat().addMessage(m);
            System.out.println("chat: " + m.getString());
        });
        try {
            ParseResults<CommandSourceStack> client = commands.parse(text.substring(1), source);
            int result = client.getReader().getCursor() > 0 ? commands.execute(client) : serverCommands.execute(text.substring(1), source);
            System.out.println("command " + text + ": result " + result);
        } catch (CommandSyntaxException e) {
            mc.gui.getChat().addMessage(Component.literal(e.getMessage()));
            System.out.println("command " + text + ": error: " + e.getMessage());
        }
    }

    // One frame at the window size on black, drawn off screen: the world (a flat colour), then the HUD, then the open screen.
    private static BufferedImage frame() {
        BufferedImage image = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g2 = image.createGraphics();
        g2.setColor(java.awt.Color.BLACK);
        g2.fillRect(0, 0, image.getWidth(), image.getHeight());
        g2.dispose();
        mc.gameRenderer.render(new GuiGraphics(mc, image), mc.getTimer(), mouseX, mouseY);
        return image;
    }

    // The frame, written to a PNG.
    private static void shot(Path file) throws Exception {
        BufferedImage image = frame();
        if (file.toAbsolutePath().getParent() != null) Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(image, "png", file.toFile());
        System.out.println("shot " + file + ": " + image.getWidth() + "x" + image.getHeight() + ", screen " + name(mc.screen));
    }

    private static String name(Screen screen) { return screen == null ? "none" : screen.getClass().getName(); }

    // A mistake in an input line: printed without a stack trace.
    private static final class InputError extends RuntimeException {
        InputError(String message) { super(message); }
    }
}
