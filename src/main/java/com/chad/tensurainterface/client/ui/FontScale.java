package com.chad.tensurainterface.client.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Maps a tensura_interface font id to its _g2/_g3 variant at GUI scale 2 or 3,
 * when both variant font definitions exist.
 */
public final class FontScale {
    private FontScale() {
    }

    private static final Map<ResourceLocation, ResourceLocation[]> VARIANTS = new ConcurrentHashMap<>();
    private static final ResourceLocation[] NONE = new ResourceLocation[0];

    /** The scale-resolved id (g2/g3 variant), or the id unchanged when those aren't available. */
    public static ResourceLocation forScale(final ResourceLocation id) {
        // Only this mod's namespace is remapped, and null is returned as is.
        if (id == null || !"tensura_interface".equals(id.getNamespace())) return id;
        final int gui = scale();
        // Any other scale, including 0 when there is no client or window, leaves the id unchanged.
        if (gui != 2 && gui != 3) return id;
        final ResourceLocation[] variants = VARIANTS.computeIfAbsent(id, FontScale::lookup);
        // Compared by identity with NONE. Index 0 holds the g2 variant, index 1 the g3 variant.
        return variants == NONE ? id : variants[gui - 2];
    }

    /** Drops the cached variants, so each resource reload looks them up again. */
    public static void clearCache() {
        VARIANTS.clear();
    }

    private static int scale() {
        final Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.getWindow() == null ? 0 : (int) Math.round(mc.getWindow().getGuiScale());
    }

    private static ResourceLocation[] lookup(final ResourceLocation id) {
        final String path = id.getPath();
        // Ids that are already variants get no further variants.
        if (path.endsWith("_g2") || path.endsWith("_g3")) return NONE;
        final ResourceLocation g2 = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path + "_g2");
        final ResourceLocation g3 = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path + "_g3");
        try {
            final ResourceManager manager = Minecraft.getInstance().getResourceManager();
            // Both font/<path>_g2.json and font/<path>_g3.json must exist, or the id gets none.
            // The result is cached in VARIANTS until the next resource reload.
            return manager.getResource(g2.withPath(p -> "font/" + p + ".json")).isPresent()
                    && manager.getResource(g3.withPath(p -> "font/" + p + ".json")).isPresent()
                    ? new ResourceLocation[]{g2, g3} : NONE;
        } catch (final RuntimeException ignored) {
            // A failed resource lookup counts as no variants and is cached the same way.
            return NONE;
        }
    }
}
