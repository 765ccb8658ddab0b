package com.chad.tensurainterface.client.menu.action;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.curios.CuriosCompat;
import com.chad.tensurainterface.client.compat.ftbchunks.FtbChunksCompat;
import com.chad.tensurainterface.compat.Mods;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;

/**
 * The codex's calls out to other mods' screens: Curios, the FTB Chunks map, and leaving the codex
 * for a classic screen. Each optional mod is checked before its compat class is touched.
 */
public final class MenuActions {
    /** How long a deliberate classic open may take to arrive (it can wait on the server). */
    private static final long BYPASS_MS = 5000L;
    /** Until when the next swap is skipped; the classic screen opened on purpose gets through. */
    private static long bypassUntil = Long.MIN_VALUE;

    private MenuActions() {
    }

    public static boolean curiosAvailable() {
        return Mods.curios();
    }

    /** Opens the Curios menu, taking the carried stack along. */
    public static void openCurios() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && curiosAvailable()) {
            CuriosCompat.open(mc.player);
        }
    }

    public static boolean mapAvailable() {
        return Mods.ftbChunks();
    }

    public static void openWorldMap() {
        if (!mapAvailable()) {
            return;
        }
        try {
            FtbChunksCompat.openMap();
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("FTB Chunks map failed to open", e);
        }
    }

    /** Closes the codex, then runs the action; a screen it opens is not swapped back into the codex. */
    public static void leaveMenuThen(Runnable action) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            mc.screen.onClose();
        }
        bypassUntil = Util.getMillis() + BYPASS_MS;
        action.run();
    }

    /** True once after {@link #leaveMenuThen}, for the screen it opened; the swap then lets it through. */
    public static boolean takeBypass() {
        boolean pass = Util.getMillis() < bypassUntil;
        bypassUntil = Long.MIN_VALUE;
        return pass;
    }
}
