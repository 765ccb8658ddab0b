package com.chad.tensurainterface.client.rebirth.art;

import com.chad.tensurainterface.client.ui.TextStyles;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * Pixel-serif size ladder ({@code serif_*}) and the {@code sans_*} stack for Rebirth text.
 */
public final class RebirthFonts {
    public static final ResourceLocation HEADING_XL = rl("serif_20");
    public static final ResourceLocation HEADING_XL16 = rl("serif_16");
    public static final ResourceLocation HEADING_14 = rl("serif_14");

    /** Fit-ladder sizes, descending. */
    public static final int[] LADDER = {44, 36, 28, 24, 20, 16, 14, 12, 10, 9, 8};

    private RebirthFonts() {
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura_interface", path);
    }

    public static ResourceLocation font(int size) {
        return switch (size) {
            // Sizes outside the ladder fall back to serif_9, e.g. 11 gives serif_9.
            case 8, 9, 10, 12, 14, 16, 20, 24, 28, 36, 44 -> rl("serif_" + size);
            default -> rl("serif_9");
        };
    }

    /** True below a 1.5× GUI scale; false when the window can't be queried. */
    public static boolean oneX() {
        try {
            // For example, GUI scale 1 gives true and scale 2 gives false.
            return Minecraft.getInstance().getWindow().getGuiScale() < 1.5;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Re-font a component: pixel serif, un-bold. */
    public static MutableComponent text(Component base, int size) {
        // Styling a copy leaves the caller's component unchanged.
        return base.copy().withStyle((Style s) -> s.withFont(font(size)).withBold(false));
    }

    /** Re-font a component in the mod's {@code sans_*} stack. */
    public static MutableComponent sans(Component base, int size) {
        return base.copy().withStyle((Style s) -> s.withFont(sansId(size)));
    }

    public static ResourceLocation sansId(int size) {
        // No size check is made: any int yields a sans_<size> id.
        return rl("sans_" + size);
    }

    /** Width of a single-line component at this serif size. */
    public static int width(Component base, int size) {
        return TextStyles.font().width(text(base, size));
    }

    /**
     * Largest {@link #LADDER} size up to {@code cap} that fits {@code maxWidth};
     * the smallest size tried when nothing fits.
     */
    public static int fitSize(Component base, int maxWidth, int cap) {
        // If cap is below every ladder size, nothing is measured and 8 is returned. For example,
        // cap 6 returns 8.
        int min = LADDER[LADDER.length - 1];
        for (int size : LADDER) {
            // Sizes above cap are skipped, so cap 20 tries 20, 16, 14, and so on, and returns the
            // first that fits maxWidth.
            if (size > cap) continue;
            if (width(base, size) <= maxWidth) return size;
            min = size;
        }
        return min;
    }
}
