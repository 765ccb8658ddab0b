package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.ftbchunks.FtbChunksMinimap;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.container.ContainerTheme;
import com.chad.tensurainterface.client.hud.anim.HudAnimations;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.render.PlayerFrameRenderer;
import com.chad.tensurainterface.client.hud.tempest.HudBoardScreen;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.hud.tempest.HudStyles;
import com.chad.tensurainterface.client.hud.view.HudArt;
import com.chad.tensurainterface.client.hud.view.HudViews;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.rebirth.TempestReincarnationScreen;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTreeScreen;
import com.chad.tensurainterface.compat.Mods;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The new HUD's five GUI layers.
 *
 * <p>{@code stack_heights} raises vanilla's left/right heights above this HUD,
 * {@code vitals} draws the player vitals, {@code minimap_underlay} frames the
 * FTB Chunks minimap, {@code overlays} and {@code deep_bar} draw above the
 * selected item name and chat, and the item-name wrap shifts the selected
 * item name above everything raised before it.</p>
 *
 * <p>Each layer checks {@link HudGate#layerVisible} and covering screens. A
 * render failure is caught and disables the new HUD through
 * {@link HudGate#fail}.</p>
 */
public final class HudLayers {

    private HudLayers() {}

    public static final ResourceLocation STACK_HEIGHTS = TensuraInterface.id("stack_heights");
    public static final ResourceLocation VITALS = TensuraInterface.id("vitals");
    public static final ResourceLocation MINIMAP_UNDERLAY = TensuraInterface.id("minimap_underlay");
    public static final ResourceLocation OVERLAYS = TensuraInterface.id("overlays");
    public static final ResourceLocation DEEP_BAR = TensuraInterface.id("deep_bar");

    /** Register the layer stack relative to the vanilla layers and wrap the item-name layer. */
    public static void onRegisterLayers(RegisterGuiLayersEvent event) {
        // Stack heights run right after the hotbar, so the item-name wrap below reads the raised
        // left/right heights.
        event.registerAbove(VanillaGuiLayers.HOTBAR, STACK_HEIGHTS, HudLayers::stackHeights);
        // Vitals sit below the item name; overlays sit above it, so the name draws between the
        // two.
        event.registerBelow(VanillaGuiLayers.SELECTED_ITEM_NAME, VITALS, HudLayers::vitals);
        // The minimap underlay sits below chat and the deep bar above it.
        event.registerBelow(VanillaGuiLayers.CHAT, MINIMAP_UNDERLAY, HudLayers::minimapUnderlay);
        event.registerAbove(VanillaGuiLayers.SELECTED_ITEM_NAME, OVERLAYS, HudLayers::overlays);
        event.registerAbove(VanillaGuiLayers.CHAT, DEEP_BAR, HudLayers::deepBar);
        event.wrapLayer(VanillaGuiLayers.SELECTED_ITEM_NAME, HudLayers::wrapItemName);
    }

    /** Whether the unified menu screen is open. */
    public static boolean codexOpen(Minecraft mc) {
        return mc.screen instanceof UnifiedMenuScreen;
    }

    /** Whether a full-screen skin covers the frame while the interface is
     *  enabled: the unified menu, the HUD board, the rebirth screens, or a
     *  themed container with its chrome enabled. */
    public static boolean screenCovers(Minecraft mc) {
        Screen screen = mc.screen;
        // With the interface disabled, no screen counts as covering.
        if (screen == null || !InterfaceClientConfig.enabled()) return false;
        if (screen instanceof UnifiedMenuScreen) return true;
        // Tempest screens that always draw over the whole frame.
        if (screen instanceof HudBoardScreen
                || screen instanceof TempestReincarnationScreen
                || screen instanceof EvolutionTreeScreen) return true;
        // A container covers only when it is themed and its chrome option is on.
        return screen instanceof AbstractContainerScreen
                && ContainerTheme.themed(screen)
                && ContainerTheme.chromeEnabled();
    }

    /** Raise vanilla's left and right HUD heights above this HUD when the option is on. */
    static void stackHeights(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc)) return;
        if (!InterfaceClientConfig.get(InterfaceClientConfig.HUD_RAISE_OTHER_HUDS)) return;
        HudLayout l = HudFrame.layout(g);
        Gui gui = mc.gui;
        // The layout's stack height is converted to gui units before it is compared with vanilla's
        // heights.
        int raisedStack = l.toGuiY(l.stackHeight());
        // Taking the max never lowers a height raised by an earlier layer.
        gui.leftHeight = Math.max(gui.leftHeight, raisedStack);
        gui.rightHeight = Math.max(gui.rightHeight, raisedStack);
    }

    static void vitals(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || screenCovers(mc)) return;
        try {
            // Composing art draws the vitals itself; otherwise the player
            // frame renderer draws them.
            HudArt art = HudViews.art();
            HudLayout l = HudFrame.layout(g);
            if (art.composes()) {
                // Edge-anchored scaled HUD space.
                HudFrame.pushHud(g, l, false);
                try {
                    art.vitals(g, l, HudFrame.model());
                } finally {
                    g.pose().popPose();
                }
            } else {
                PlayerFrameRenderer.render(g, l, HudFrame.model(),
                        HudAnimations.INSTANCE, mc.font);
            }
        } catch (RuntimeException e) {
            HudGate.fail("vitals", e);
        }
    }

    /** Frame drawn under the FTB Chunks minimap by composing art. */
    static void minimapUnderlay(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || screenCovers(mc)) return;
        // Without FTB Chunks there is no minimap to frame.
        if (!Mods.ftbChunks()) return;
        HudArt art = HudViews.art();
        if (!art.composes()) return;
        try {
            // Draw only while the FTB Chunks minimap sits at this HUD's placement.
            if (!FtbChunksMinimap
                    .atOurPlacement()) return;
            HudLayout l = HudFrame.layout(g);
            // Flushing first keeps earlier batched draws out of the depth-write-off section.
            g.flush();
            RenderSystem.depthMask(false);
            try {
                art.minimapUnderlay(g, l);
                // Flushing inside the try draws the underlay while depth writes are off; finally
                // always restores them.
                g.flush();
            } finally {
                RenderSystem.depthMask(true);
            }
        } catch (RuntimeException | LinkageError e) {
            HudGate.fail("minimap_underlay", e);
        }
    }

    /** Art overlays drawn above the selected item name. */
    static void overlays(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || screenCovers(mc)) return;
        // Only composing art has overlays.
        HudArt art = HudViews.art();
        if (!art.composes()) return;
        try {
            // Action-centered scaled HUD space.
            HudLayout l = HudFrame.layout(g);
            HudFrame.pushHud(g, l, true);
            try {
                art.overlays(g, l, HudFrame.model());
            } finally {
                g.pose().popPose();
            }
        } catch (RuntimeException e) {
            HudGate.fail("overlays", e);
        }
    }

    /** The deep skill bar, drawn above chat while {@link HudFrame#deepShown()} holds. */
    static void deepBar(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || screenCovers(mc)) return;
        if (!HudFrame.deepShown()) return;
        HudArt art = HudViews.art();
        if (!art.composes()) return;
        try {
            // Action-centered scaled HUD space.
            HudLayout l = HudFrame.layout(g);
            HudFrame.pushHud(g, l, true);
            try {
                art.liftedDeepBar(g, l);
            } finally {
                g.pose().popPose();
            }
        } catch (RuntimeException e) {
            HudGate.fail("deep_bar", e);
        }
    }

    /**
     * Wrap the item-name layer: while the HUD is active the selected item
     * name is drawn here, shifted above the raised heights; otherwise the
     * wrapped layer renders untouched.
     */
    static LayeredDraw.Layer wrapItemName(LayeredDraw.Layer inner) {
        return (g, dt) -> {
            Minecraft mc = Minecraft.getInstance();
            // When the HUD is inactive or the player is a spectator, the vanilla item-name layer
            // runs unchanged. The gameMode null check guards getPlayerMode().
            if (!HudGate.active()
                    || mc.gameMode == null
                    || mc.gameMode.getPlayerMode() == GameType.SPECTATOR) {
                inner.render(g, dt);
                return;
            }
            // Nothing is drawn when the GUI is hidden or the art suppresses the name.
            if (mc.options.hideGui
                    || HudViews.art().suppressItemName()) return;

            // With composing art whose style fits, the name follows the
            // action piece's offset.
            HudLayout l = HudFrame.layout(g);
            int mx = 0, my = 0;
            if (HudViews.art().composes()
                    && HudStyles.fits(HudPieces.style(), l)) {
                // The piece offset is scaled by the HUD scale and rounded; dx 10 at scale 0.75
                // gives 7.5, which rounds to 8.
                mx = Math.round(HudPieces.dx(HudPieces.Piece.ACTION) * l.hudScale());
                my = Math.round(HudPieces.dy(HudPieces.Piece.ACTION) * l.hudScale());
            }
            // The pose is pushed only for a non-zero offset, and the pop below uses the same
            // condition.
            if (mx != 0 || my != 0) {
                g.pose().pushPose();
                g.pose().translate(mx, my, 0);
            }
            mc.gui.renderSelectedItemName(g, itemNameShift(mc, l));
            if (mx != 0 || my != 0) g.pose().popPose();
        };
    }

    static int itemNameShift(Minecraft mc, HudLayout l) {
        // Clear the higher of the left/right heights when it passes the
        // layout's item-name shift; 14 more when the player can't be hurt.
        int itemName = l.toGuiY(l.itemNameShift());
        // With itemName 40, leftHeight 49 and rightHeight 39, 49 > 40 gives max(40, 59) = 59. With
        // both heights at most 40, the shift is 40.
        int shift = Math.max(mc.gui.leftHeight, mc.gui.rightHeight) > itemName
                ? Math.max(itemName, Math.max(mc.gui.leftHeight, mc.gui.rightHeight) + 10)
                : itemName;
        // This needs a non-null gameMode, which the wrapper checks before calling. When the player
        // can't be hurt, 59 becomes 73.
        return mc.gameMode.canHurtPlayer() ? shift : shift + 14;
    }
}
