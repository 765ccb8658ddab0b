package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.ui.gallery.KitGalleryScreen;
import com.chad.tensurainterface.client.ui.widget.ThemedTooltip;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiSpriteManager;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.metadata.gui.GuiSpriteScaling;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client wiring for the look layer: applies the skin, registers the gallery key and client
 * commands, and verifies the UI kit sprites after each resource reload.
 */
public final class UiClient {

    /** The kit gallery key; unbound by default. */
    public static final KeyMapping GALLERY_KEY = new KeyMapping(
            "key.tensura_interface.kit_gallery",
            InputConstants.UNKNOWN.getValue(),
            "key.categories.tensura_interface");

    /** Set by the key or the command; the gallery opens on a later client tick. */
    private static boolean openGalleryNextTick;

    private UiClient() {}

    /**
     * Mod-bus listeners cover setup, key and reload-listener registration; game-bus listeners
     * cover tooltips, ticks and client commands.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(UiClient::onClientSetup);
        modBus.addListener(UiClient::onRegisterKeys);
        modBus.addListener(UiClient::onRegisterReloadListeners);
        NeoForge.EVENT_BUS.addListener(ThemedTooltip::onTooltipColor);
        NeoForge.EVENT_BUS.addListener(ThemedTooltip::onScreenRenderPost);
        NeoForge.EVENT_BUS.addListener(UiClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(UiClient::onRegisterCommands);
        // Re-apply the skin on the main thread whenever the client config reloads.
        InterfaceClientConfig.onReload(() ->
                Minecraft.getInstance().execute(UiSkins::apply));
        // Only the unified menu and the kit gallery get themed tooltips.
        ThemedTooltip.themeScreens(screen ->
                screen instanceof UnifiedMenuScreen
                        || screen instanceof KitGalleryScreen);
    }

    /**
     * enqueueWork runs the first skin application on the main thread after parallel mod setup.
     */
    private static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(UiSkins::apply);
    }

    private static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(GALLERY_KEY);
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Clear the texture and font variant caches on resource reload; the sprite check then
        // runs on a later client tick, once no overlay is showing.
        event.registerReloadListener(new PreparableReloadListener() {
            public CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager rm,
                                                  ProfilerFiller prep, ProfilerFiller apply,
                                                  Executor bg, Executor main) {
                // Nothing is prepared in the background, so the barrier is passed at once; the
                // cache clear runs on the main executor during the apply phase.
                return barrier.wait(null)
                        .thenRunAsync(() -> {
                            Draw.clearTextureCache();
                            FontScale.clearCache();
                            // Only a flag is set here; the check itself waits for onClientTick,
                            // because sprites are looked up while the reload is still finishing.
                            verifyPending = true;
                        }, main);
            }
        });
    }

    /**
     * Set by the reload listener and consumed by onClientTick, so one check runs per reload.
     */
    private static volatile boolean verifyPending;

    private static void onClientTick(ClientTickEvent.Post tick) {
        Minecraft mc = Minecraft.getInstance();
        // A non-null overlay means the loading screen is still up; the check waits until it is
        // gone.
        if (verifyPending && mc.getOverlay() == null) {
            // Cleared before verifying, so each pending check runs once even if verifySprites logs
            // problems.
            verifyPending = false;
            verifySprites();
        }
        // Gallery key: the request waits while the chat screen is open.
        while (GALLERY_KEY.consumeClick()) openGalleryNextTick = true;
        // The gallery command is typed into the chat screen, so the request is held until that
        // screen is no longer current.
        if (openGalleryNextTick && !(mc.screen instanceof ChatScreen)) {
            openGalleryNextTick = false;
            mc.setScreen(new KitGalleryScreen());
        }
    }

    /** {@code /tempestui gallery} opens the kit gallery; {@code /tempestui skin <id>} overrides
     * the skin. */
    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        // Both subcommands are client-side only and are never sent to the server.
        event.getDispatcher().register(Commands.literal("tempestui")
                .then(Commands.literal("gallery")
                        .executes(ctx -> {
                            // Only the flag is set; onClientTick opens the gallery, subject to the
                            // chat-screen wait.
                            openGalleryNextTick = true;
                            return 1;
                        }))
                .then(Commands.literal("skin")
                .then(Commands.argument("skin", StringArgumentType.word())
                        .executes(ctx -> {
                            // Any single word is accepted here; UiSkins.set turns an unknown id
                            // into null.
                            UiSkins.set(StringArgumentType.getString(ctx, "skin"));
                            // The reply reports Ui.skin() after the override, not the raw
                            // argument.
                            ctx.getSource().sendSystemMessage(
                                    Component.literal(
                                            "Tempest Interface skin: " + Ui.skin()));
                            return 1;
                        }))));
    }

    /** Whether the atlas nine-slice metadata agrees with the sprite's declared size and borders. */
    static boolean nineSliceMatches(Sprite sprite, GuiSpriteScaling.NineSlice slice) {
        // An exact size match is accepted without comparing borders, e.g. a 16x16 sprite with
        // 16x16 metadata.
        if (slice.width() == sprite.w() && slice.height() == sprite.h()) return true;
        GuiSpriteScaling.NineSlice.Border border = slice.border();
        // For any other size, all four borders must agree and the middle must tile evenly in both
        // axes.
        return border.left() == sprite.left()
                && border.top() == sprite.top()
                && border.right() == sprite.right()
                && border.bottom() == sprite.bottom()
                && repeats(slice.width(), sprite.w(), sprite.left() + sprite.right())
                && repeats(slice.height(), sprite.h(), sprite.top() + sprite.bottom());
    }

    /** The middle part must fill {@code size} in whole repeats. */
    private static boolean repeats(int size, int spriteSize, int border) {
        // Example: spriteSize 16 with borders 4+4 gives middle 8; size 24 passes ((24-8) % 8 ==
        // 0), size 20 fails (12 % 8 == 4), and size 8 fails (smaller than the sprite).
        int middle = spriteSize - border;
        // middle <= 0 means the borders cover the whole sprite, which is rejected.
        return middle > 0 && size >= spriteSize && (size - border) % middle == 0;
    }

    /**
     * Verifies every {@link Sprites} entry resolved against the GUI atlas. A bad
     * id stitches the missing-texture square.
     * Also checks {@link Sprites.Smooth} textures exist. Logs one summary line and returns the
     * problems found.
     */
    public static List<String> verifySprites() {
        List<String> problems = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        GuiSpriteManager gui = mc.getGuiSprites();
        int ok = 0;
        for (Sprite sprite : Sprites.all()) {
            TextureAtlasSprite stitched = gui.getSprite(sprite.id());
            // An unknown id comes back as the missing-texture sprite rather than null, so its name
            // is checked as well.
            if (stitched == null || stitched.contents().name()
                    .equals(MissingTextureAtlasSprite.getLocation())) {
                problems.add("missing " + sprite.id());
            } else {
                GuiSpriteScaling scaling = gui.getSpriteScaling(stitched);
                // Sprites that are not nine-slice count as ok whatever their atlas scaling is.
                if (sprite.isNineSlice() && (!(scaling instanceof GuiSpriteScaling.NineSlice slice)
                        || !nineSliceMatches(sprite, slice))) {
                    problems.add("scaling " + sprite.id() + " code " + sprite
                            + " atlas " + scaling);
                } else {
                    ok++;
                }
            }
        }
        // Smooth tier: each texture must resolve.
        for (SmoothTex tex : Sprites.Smooth.ALL) {
            // getResource returns an Optional; empty means the texture file is absent from every
            // loaded pack.
            if (mc.getResourceManager().getResource(tex.id()).isEmpty()) {
                problems.add("missing texture " + tex.id());
            } else {
                ok++;
            }
        }
        // ok counts atlas sprites and smooth textures together.
        if (problems.isEmpty()) {
            TensuraInterface.LOG.info("{} UI kit: {} sprites/textures verified in the GUI atlas",
                    "Tempest Interface", ok);
        } else {
            TensuraInterface.LOG.warn("{} UI kit: {} ok, {} problem(s): {}",
                    "Tempest Interface", ok, problems.size(), problems);
        }
        // An empty list means every sprite and texture passed.
        return problems;
    }
}
