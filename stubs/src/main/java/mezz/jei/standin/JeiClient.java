// Stand-in for JEI itself, the mod behind the API in mezz.jei.api (this package and its names are this project's
// choice: the mod names none of JEI's own classes). As JEI does: it finds the @JeiPlugin classes in the mods' files;
// when the player joins it calls each plugin's registration and hands it the runtime (taken back on leaving); on each
// screen it asks the registered handlers where the gui sits and which areas they cover, and draws its ingredient list
// as a plain column in the room they leave right of the gui (none where a handler asks for the whole screen); a click
// on a registered recipe click area opens its recipes screen. It acts while "jei" is in the mod list (--mods jei).
package mezz.jei.standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class JeiClient {
    public static final Component NAME = Component.literal("JEI (stand-in)");
    private static final String PLUGIN = "Lmezz/jei/api/JeiPlugin;";
    // Each handler with the class it was registered for; a generic one also serves that class's subclasses.
    private record Registered<H>(Class<?> type, boolean generic, H handler) {
        boolean serves(Screen screen) {
            return generic ? type.isInstance(screen) : type == screen.getClass();
        }
    }

    private static List<IModPlugin> plugins;
    private static final List<Registered<IGuiContainerHandler>> containers = new ArrayList<>();
    private static final List<Registered<IScreenHandler>> screens = new ArrayList<>();
    private static IJeiRuntime runtime;

    private JeiClient() {}

    /** The listeners, registered at start-up. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> start());
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> stop());
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, JeiClient::draw);
        NeoForge.EVENT_BUS.addListener(ScreenEvent.MouseButtonPressed.Pre.class, JeiClient::click);
    }

    private static boolean present() {
        return ModList.get().isLoaded("jei");
    }

    // The world joined: every plugin registers its handlers, then gets the runtime.
    private static void start() {
        if (!present()) return;
        if (plugins == null) plugins = findPlugins();
        containers.clear();
        screens.clear();
        IGuiHandlerRegistration registration = new IGuiHandlerRegistration() {
            public void addGuiContainerHandler(Class type, IGuiContainerHandler handler) {
                containers.add(new Registered<>(type, false, handler));
            }

            public void addGenericGuiContainerHandler(Class type, IGuiContainerHandler handler) {
                containers.add(new Registered<>(type, true, handler));
            }

            public void addGuiScreenHandler(Class type, IScreenHandler handler) {
                screens.add(new Registered<>(type, true, handler));
            }
        };
        for (IModPlugin plugin : plugins) plugin.registerGuiHandlers(registration);
        runtime = () -> types -> Minecraft.getInstance().setScreen(new RecipesScreen(Minecraft.getInstance().screen, types));
        for (IModPlugin plugin : plugins) plugin.onRuntimeAvailable(runtime);
        System.out.println(NAME.getString() + ": plugins " + plugins.stream().map(p -> p.getPluginUid().toString()).toList()
                + ", " + containers.size() + " container handlers, " + screens.size() + " screen handlers");
    }

    private static void stop() {
        if (runtime == null) return;
        runtime = null;
        for (IModPlugin plugin : plugins) plugin.onRuntimeUnavailable();
    }

    // The classes annotated @JeiPlugin in the mods' files (read with ASM, loading none), by class name.
    private static List<IModPlugin> findPlugins() {
        Map<String, IModPlugin> found = new TreeMap<>();
        for (ModContainer mod : ModList.get().getMods()) {
            if (mod.getModFileInfo() == null) continue;
            Path root = mod.getModFileInfo().getFile().findResource();
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = pluginClass(Files.readAllBytes(file));
                    if (name != null) found.put(name, (IModPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI could not load a plugin", e);
            }
        }
        return List.copyOf(found.values());
    }

    private static String pluginClass(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        boolean[] hit = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                hit[0] |= descriptor.equals(PLUGIN);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return hit[0] ? reader.getClassName().replace('/', '.') : null;
    }

    /** Where the screen's gui sits: a screen handler's answer, else a container screen's own panel; null for none. */
    public static IGuiProperties properties(Screen screen) {
        for (Registered<IScreenHandler> r : screens) {
            IGuiProperties p = r.serves(screen) ? r.handler().apply(screen) : null;
            if (p != null) return p;
        }
        if (!(screen instanceof AbstractContainerScreen<?> s)) return null;
        return new IGuiProperties() {
            public Class<? extends Screen> screenClass() { return s.getClass(); }
            public int guiLeft() { return s.getGuiLeft(); }
            public int guiTop() { return s.getGuiTop(); }
            public int guiXSize() { return s.getXSize(); }
            public int guiYSize() { return s.getYSize(); }
            public int screenWidth() { return s.width; }
            public int screenHeight() { return s.height; }
        };
    }

    /** The areas the screen's handlers say it covers outside its gui. */
    public static List<Rect2i> extraAreas(Screen screen) {
        List<Rect2i> out = new ArrayList<>();
        for (Registered<IGuiContainerHandler> r : containers) if (r.serves(screen)) out.addAll(r.handler().getGuiExtraAreas((AbstractContainerScreen) screen));
        return out;
    }

    /** The ingredient list's cells on the open screen: 18 px squares right of the gui, clear of the extra areas. */
    public static List<Rect2i> listCells(Screen screen) {
        IGuiProperties p = runtime == null || !present() ? null : properties(screen);
        List<Rect2i> cells = new ArrayList<>();
        if (p == null) return cells;
        List<Rect2i> taken = extraAreas(screen);
        int x0 = p.guiLeft() + p.guiXSize() + 4, x1 = p.screenWidth() - 2;
        for (int y = 14; y + 18 <= p.screenHeight() - 2; y += 18) {
            for (int x = x0; x + 18 <= x1; x += 18) {
                Rect2i cell = new Rect2i(x, y, 18, 18);
                if (taken.stream().noneMatch(a -> overlap(a, cell))) cells.add(cell);
            }
        }
        return cells;
    }

    private static boolean overlap(Rect2i a, Rect2i b) {
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }

    // Every creative item, one to a cell, under the list's name.
    private static void draw(ScreenEvent.Render.Post e) {
        List<Rect2i> cells = listCells(e.getScreen());
        if (cells.isEmpty()) return;
        GuiGraphics g = e.getGuiGraphics();
        g.pose().pushPose();
        g.pose().translate(0, 0, 300);
        g.drawString(Minecraft.getInstance().font, NAME, cells.get(0).getX(), 3, 0xFFFFFFFF, true);
        List<ItemStack> items = CreativeModeTabs.searchTab().getDisplayItems();
        for (int i = 0; i < Math.min(cells.size(), items.size()); i++) {
            g.renderItem(items.get(i), cells.get(i).getX() + 1, cells.get(i).getY() + 1);
        }
        g.pose().popPose();
    }

    // A press on a recipe click area (relative to the gui) opens its recipes; the screen never sees it.
    private static void click(ScreenEvent.MouseButtonPressed.Pre e) {
        IGuiProperties p = runtime == null || !present() || e.getButton() != 0 ? null : properties(e.getScreen());
        if (p == null || !(e.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        double x = e.getMouseX() - p.guiLeft(), y = e.getMouseY() - p.guiTop();
        for (Registered<IGuiContainerHandler> r : containers) {
            if (!r.serves(screen)) continue;
            for (IGuiClickableArea area : (Iterable<IGuiClickableArea>) r.handler().getGuiClickableAreas(screen, x, y)) {
                Rect2i a = area.getArea();
                if (x >= a.getX() && x < a.getX() + a.getWidth() && y >= a.getY() && y < a.getY() + a.getHeight()) {
                    runtime.getRecipesGui().showTypes(area.getRecipeTypes());
                    e.setCanceled(true);
                    return;
                }
            }
        }
    }

    /** JEI's recipes screen, plainly: the recipe types shown; Esc goes back to the screen it was opened from. */
    public static final class RecipesScreen extends Screen {
        private final Screen parent;
        private final List<RecipeType<?>> types;

        RecipesScreen(Screen parent, List<RecipeType<?>> types) {
            super(Component.literal("Recipes"));
            this.parent = parent;
            this.types = List.copyOf(types);
        }

        public List<RecipeType<?>> types() {
            return types;
        }

        @Override
        public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.render(g, mouseX, mouseY, partialTick);
            g.drawString(font, NAME.getString() + ": recipes", 10, 10, 0xFFFFFFFF, true);
            for (int i = 0; i < types.size(); i++) g.drawString(font, types.get(i).toString(), 10, 24 + i * 10, 0xFFE0E0E0, false);
        }

        @Override
        public void onClose() {
            minecraft.setScreen(parent);
        }
    }
}
