package com.chad.tensurainterface.client.container;

import com.chad.tensurainterface.TensuraInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/**
 * Whether a themed texture in the ACTIVE resource stack comes from the
 * bundled theme pack, compared by pack id.
 *
 * <p>A texture only passes when the pack that wins for it is the
 * {@value ThemePack#NAME} pack itself, i.e. our art is what actually
 * shows on screen. When another pack wins, screens drawing that texture
 * stay vanilla.
 */
public final class ThemeTextures {

    /** location → whether our theme pack is the stack's top provider. */
    private static final Map<ResourceLocation, Boolean> OURS = new ConcurrentHashMap<>();

    private ThemeTextures() {}

    /**
     * Whether {@code rl} comes from the theme pack, cached until the next
     * resource reload. A {@code null} location means "no texture" and is
     * treated as owned so it never blocks a kind.
     */
    public static boolean ours(@Nullable ResourceLocation rl) {
        if (rl == null) {
            return true;
        }
        // This is a get-then-put, not an atomic computeIfAbsent. Two first calls may both run
        // compute, and the last put wins.
        Boolean cached = OURS.get(rl);
        if (cached == null) {
            cached = compute(rl);
            OURS.put(rl, cached);
        }
        return cached;
    }

    private static boolean compute(ResourceLocation rl) {
        try {
            // getResource resolves through the active stack, so the id is that of the pack that
            // wins for rl. The comparison is against PACK_ID.
            String source = Minecraft.getInstance().getResourceManager().getResource(rl)
                    .map(Resource::sourcePackId).orElse("<none>");
            boolean ours = ThemePack.PACK_ID.equals(source);
            if (ours) {
                TensuraInterface.LOG.debug(
                        "{}: container texture {} comes from {}",
                        "Tempest Interface", rl, source);
            } else {
                TensuraInterface.LOG.info(
                        "{}: container texture {} is provided by pack '{}', not the theme pack - screens drawing it stay vanilla",
                        "Tempest Interface", rl, source);
            }
            return ours;
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn(
                    "{}: resource lookup for {} failed - treated as not themed",
                    "Tempest Interface", rl, e);
            // This false is cached like any other answer and is not retried until the next reload.
            return false;
        }
    }

    /** Drop the cache on every resource reload. */
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // After a reload or a pack reorder, the next ours() call re-queries the stack.
        event.registerReloadListener((ResourceManagerReloadListener) rm -> OURS.clear());
    }
}
