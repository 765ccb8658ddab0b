package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.HudFrame;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * The UI font choice, read from the client config and cached.
 */
public final class UiFonts {

    /**
     * PIXEL has no faces, so map passes every font through unchanged.
     */
    public enum Choice {
        SMOOTH("smooth", "sans"), ENGRAVED("engraved", "serif"), PIXEL("pixel", null);

        public final String key;
        /** Font family faces of this choice; null = stock pixel font (no override). */
        final @Nullable ResourceLocation body, mini;

        Choice(String key, @Nullable String family) {
            this.key = key;
            // Example: SMOOTH gives body tensura_interface:sans_10 and mini
            // tensura_interface:sans_8.
            this.body = family == null ? null
                    : ResourceLocation.fromNamespaceAndPath("tensura_interface", family + "_10");
            this.mini = family == null ? null
                    : ResourceLocation.fromNamespaceAndPath("tensura_interface", family + "_8");
        }
    }

    /** Cached choice; cleared whenever the client config reloads. */
    private static volatile Choice choice;

    static { InterfaceClientConfig.onReload(() -> choice = null); }

    private UiFonts() {}

    public static Choice choice() {
        // The field is read once into a local, because a config reload may clear it at any time.
        Choice c = choice;
        if (c == null) {
            // The config may not be readable yet; fall back without caching.
            try { c = InterfaceClientConfig.get(InterfaceClientConfig.UI_FONT); }
            catch (RuntimeException early) { return Choice.SMOOTH; }
            // A null config value also falls back to SMOOTH without caching, so a later call reads
            // it again.
            if (c == null) return Choice.SMOOTH;
            choice = c;
        }
        return c;
    }

    /** The UI body face, or null = stock pixel font. */
    public static @Nullable ResourceLocation body() {
        return choice().body;
    }

    /** Remap a font id: the default font goes to the body face and {@link TextStyles#MINI} to the
     * mini face; any other font, or null, passes through untouched. */
    public static ResourceLocation map(ResourceLocation font) {
        Choice c = choice();
        // A null body means the stock font is used, so nothing is remapped.
        if (c.body == null || font == null) return font;
        // The identity check is a quick path before the equals comparison.
        if (font == Style.DEFAULT_FONT || font.equals(Style.DEFAULT_FONT)) return c.body;
        if (font.equals(TextStyles.MINI)) return c.mini;
        return font;
    }

    /** Saves and applies the choice, then re-measures the HUD layout and chat wrapping. */
    public static void set(Choice to) {
        // The value is saved to disk before the cache is updated; the cache is set directly rather
        // than waiting for a reload callback.
        InterfaceClientConfig.UI_FONT.set(to);
        InterfaceClientConfig.UI_FONT.save();
        choice = to;
        // Wrap widths differ per face — re-measure.
        HudFrame.invalidateLayout();
        Minecraft mc = Minecraft.getInstance();
        // mc.gui is null until the client GUI exists; in that case only the HUD layout is
        // invalidated.
        if (mc.gui != null) mc.gui.getChat().rescaleChat();
    }
}
