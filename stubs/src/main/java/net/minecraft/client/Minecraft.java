// Stand-in for Minecraft's Minecraft: the client singleton with its screen switching, window, resources and task
// queue; the start drives its loop.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiSpriteManager;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final FontManager fontManager = new FontManager();
    public final Font font = fontManager.createFont();
    public final Gui gui;
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window();
    private final ClassPathResources resourceManager = new ClassPathResources();
    private final GuiSpriteManager guiSprites = new GuiSpriteManager();
    private final SoundManager soundManager = new SoundManager();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Overlay overlay;
    private volatile boolean running = true;
    private float partialTick;

    public Minecraft() {
        instance = this;
        RenderSystem.initRenderThread();
        gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        // Creates the client on first call; Minecraft's getInstance only returns the instance its
        // constructor set.
        if (instance == null) new Minecraft();
        return instance;
    }

    // Opens a screen (null closes it): Opening may cancel or replace it; the old screen is removed first.
    public void setScreen(Screen next) {
        Screen old = screen;
        // A null screen stays null here; Minecraft opens the title screen instead when no level is
        // loaded, or the death screen for a dead player.
        if (next != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next));
            if (event.isCanceled()) return;
            next = event.getNewScreen();
        }
        if (old != null && next != old) old.removed();
        screen = next;
        if (next != null) {
            next.added();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    // After the window's size or GUI scale changed: the open screen is laid out again.
    public void resizeDisplay() {
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void execute(Runnable task) { tasks.add(task); }

    // Runs the tasks queued by execute, as the client loop does once a frame.
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public boolean isRunning() { return running; }

    public void stop() { running = false; }

    /**
     * Fixed true here; Minecraft's can be false, as when the account's flags disallow servers.
     */
    public boolean allowsMultiplayer() { return true; }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public GuiSpriteManager getGuiSprites() { return guiSprites; }

    public Overlay getOverlay() { return overlay; }

    public void setOverlay(Overlay overlay) { this.overlay = overlay; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public SoundManager getSoundManager() { return soundManager; }

    public DeltaTracker getTimer() { return runsNormally -> partialTick; }

    public void setPartialTick(float partialTick) { this.partialTick = partialTick; }

    public Window getWindow() { return window; }

    public Font getFont() { return font; }
}
