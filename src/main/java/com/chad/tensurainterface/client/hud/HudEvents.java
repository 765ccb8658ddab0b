package com.chad.tensurainterface.client.hud;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.tempest.SkillNotice;
import com.chad.tensurainterface.compat.Mods;

import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Event wiring for the HUD: cancels the vanilla layers it replaces, lifts the
 * action bar, allowlisted foreign layers and chat clear of it, and hooks the
 * frame, tick, join, logout and system-chat events.
 */
public final class HudEvents {
    /** The vanilla layers the HUD replaces - cancelled while the HUD is active. */
    public static final Set<ResourceLocation> REPLACED_VANILLA = Set.of(
            VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.AIR_LEVEL,
            VanillaGuiLayers.VEHICLE_HEALTH,
            VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.JUMP_METER
    );
    /** Foreign layers lifted clear of the HUD, each with its anchor and height
     *  as used by {@link #foreignLift}. */
    public static final Map<ResourceLocation, int[]> FOREIGN = Map.of(
            // Malum hidden-blade cooldown.
            ResourceLocation.fromNamespaceAndPath("malum", "hidden_blade_cooldown"), new int[]{36, 14},
            // Sophisticated Storage tool readouts.
            ResourceLocation.fromNamespaceAndPath("sophisticatedstorage", "storage_tool_info"), new int[]{66, 20},
            ResourceLocation.fromNamespaceAndPath("sophisticatedstorage", "paintbrush_info"), new int[]{66, 20});

    /** Layer whose pose was pushed in its Pre - popped again in its Post. */
    private static ResourceLocation pushedLayer;

    private HudEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, HudEvents::onRenderGuiPre);
        // LOWEST: runs after the other listeners of the layer event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, HudEvents::onLayerPre);
        // Post runs at NORMAL, and only pops a pose that onLayerPre pushed for the same layer
        // name.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, HudEvents::onLayerPost);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, HudEvents::onChat);
        NeoForge.EVENT_BUS.addListener(HudEvents::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(HudEvents::onClientTick);
        // Logging out forgets the HUD frame state.
        NeoForge.EVENT_BUS.addListener(HudEvents::onLoggingOut);
        // LOWEST and receiving cancelled events too: skill messages from the server.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, HudEvents::onSystemChat);
    }

    static void onClientTick(ClientTickEvent.Post event) {
        // Tick and frame failures go to HudGate.fail instead of propagating out of the event.
        if (!HudGate.active()) return;
        try {
            HudFrame.tick(Minecraft.getInstance());
        } catch (RuntimeException e) {
            HudGate.fail("tick update", e);
        }
    }

    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        HudFrame.forget();
    }

    /** Starts a HUD frame for callers outside the GUI render event. */
    public static void coveredFrame() {
        if (!HudGate.active()) return;
        try {
            HudFrame.begin(Minecraft.getInstance());
        } catch (RuntimeException e) {
            HudGate.fail("frame update", e);
        }
    }

    /** Starts the HUD frame before the GUI renders. */
    static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        if (!HudGate.active()) return;
        try {
            HudFrame.begin(Minecraft.getInstance());
        } catch (RuntimeException e) {
            HudGate.fail("frame update", e);
        }
    }

    static void onLayerPre(RenderGuiLayerEvent.Pre event) {
        pushedLayer = null; // cancelled layers must not strand a stale pair
        if (!HudGate.active()) return; // HUD off -> vanilla and foreign layers keep their footing
        ResourceLocation name = event.getName();
        if (REPLACED_VANILLA.contains(name)) {
            // The HUD draws these itself.
            event.setCanceled(true);
            return;
        }
        // The action-bar message and allowlisted foreign layers are shifted
        // straight up, clear of the HUD; the matching pop happens in onLayerPost.
        boolean message = VanillaGuiLayers.OVERLAY_MESSAGE.equals(name);
        // The action-bar message skips the FOREIGN lookup. Any other name that is not in FOREIGN
        // is left alone.
        int[] foreignSlice = message ? null : FOREIGN.get(name);
        if (!message && foreignSlice == null) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (!HudGate.layerVisible(mc)) return;
        com.chad.tensurainterface.client.hud.layout.HudLayout L =
                HudFrame.layout(event.getGuiGraphics());
        int lift = message ? overlayMessageOffset(mc.gui, L) : foreignLift(L, foreignSlice[0], foreignSlice[1]);
        // Pushes only for a real upward shift. A zero lift records no layer, so Post pops nothing.
        if (lift < 0) {
            event.getGuiGraphics().pose().pushPose();
            event.getGuiGraphics().pose().translate(0, lift, 0);
            pushedLayer = name;
        }
    }

    static void onLayerPost(RenderGuiLayerEvent.Post event) {
        // Pop only for the layer whose Pre pushed.
        if (pushedLayer != null && pushedLayer.equals(event.getName())) {
            event.getGuiGraphics().pose().popPose();
            pushedLayer = null;
        }
    }

    /** Upward (negative) shift for an allowlisted foreign layer, from its anchor,
     *  its height and the HUD's item-name top; 0 when no lift is needed. */
    static int foreignLift(HudLayout L, int anchorFloorY, int heightPx) {
        int own = L.toGuiY(L.itemNameTop());
        // For example, anchor 36, height 14 and item-name top 30 give -(30 + 14 - 36) = -8. A top
        // of 20 gives -8 inside max, so 0 and no lift.
        return -Math.max(0, own + heightPx - anchorFloorY);
    }

    /** Upward (negative) shift for the action-bar message, keeping it clear of
     *  both the HUD stack and vanilla's left/right bar heights; 0 when not needed. */
    static int overlayMessageOffset(Gui gui, HudLayout L) {
        // All three values are gui pixels measured up from the bottom of the screen.
        int total = L.toGuiY(L.stackHeight());
        int vanillaHp = Math.max(gui.leftHeight, gui.rightHeight);
        // 68 is the lowest floor the message keeps, even when vanilla's bars are short.
        int floorTarget = Math.max(vanillaHp + 9, 68);
        // When vanilla's bars are taller than the HUD, there must be 21px of gap above them. For
        // example, vanillaHp 90 and total 80 give avoidHp 111 and floorTarget 99, so the lift is
        // -12.
        int avoidHp = vanillaHp > total ? Math.max(total + 9, vanillaHp + 21) : total + 9;
        // For example, total 80 and vanillaHp 39 give 68 - 89 = -21. Total 50 gives 68 - 59, which
        // is positive, so 0.
        return Math.min(0, floorTarget - avoidHp);
    }

    /* ---- Configurable chat position -------------------------------------------- */

    /** Moves the chat box up to the shared target bottom. */
    static void onChat(CustomizeGuiOverlayEvent.Chat event) {
        int target = ChatLift.targetBottom(Minecraft.getInstance(),
                event.getGuiGraphics().guiHeight());
        // Lift only: never push the box further down than it already is.
        if (target < event.getPosY()) {
            event.setPosY(target);
        }
    }

    /** Notes magicule/aura failures for the HUD and hands skill messages to
     *  SkillNotice, cancelling action-bar ones it takes. */
    static void onSystemChat(ClientChatReceivedEvent.System event) {
        if (!HudGate.active()) return;
        Component message = event.getMessage();
        if (message != null && message.getContents() instanceof TranslatableContents contents) {
            String key = contents.getKey();
            // These are prefix matches, so any key that starts with these strings counts as an
            // energy failure.
            if (key.startsWith("tensura.skill.lack_magicule") || key.startsWith("tensura.skill.lack_aura")) {
                HudSkills.noteEnergyFailure(Util.getMillis());
            }
            // Only action-bar messages are cancelled. A chat-line message that SkillNotice takes
            // still shows in chat.
            if (SkillNotice.offer(contents) && event.isOverlay()) {
                event.setCanceled(true);
            }
        }
    }

    /** minY, or the HUD's item-name top plus height when that is larger and the HUD layer is visible. */
    public static int raisedTextOffset(int minY, int height) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || mc.getWindow() == null) return minY;
        com.chad.tensurainterface.client.hud.layout.HudLayout L = HudFrame.layout(
                mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        // For example, an item-name top of 60 with height 20 raises minY 50 to 80.
        return Math.max(minY, L.toGuiY(L.itemNameTop()) + height);
    }

    static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // One-time migrations run on join; a failure is logged, not rethrown.
        try {
            HudMigrations.onJoin();
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.warn("HUD: one-time migrations failed", e);
        }
        // Drop any layout cached from a previous session.
        HudFrame.invalidateLayout();
    }

    /* ---- First-run migrations ---------------------------------------------- */

    /** FTB Chunks is loaded and its one-time migration hasn't run yet. */
    static boolean minimapMigrationPending() {
        return Mods.ftbChunks()
                && !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBCHUNKS_V1);
    }
}
