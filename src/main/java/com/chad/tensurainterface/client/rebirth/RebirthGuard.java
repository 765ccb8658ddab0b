package com.chad.tensurainterface.client.rebirth;

import com.chad.tensurainterface.TensuraInterface;

import io.github.manasmods.tensura.client.screen.ReincarnationScreen;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/**
 * The rebirth screen's safety valve. A failure in the real flow marks Tempest
 * Rebirth broken for the rest of the session and puts Tensura's own screen
 * back on the same menu; a failed browse page only marks itself.
 */
public final class RebirthGuard {
    private static volatile boolean broken;

    private RebirthGuard() {
    }

    /** True once the real flow has failed this session. */
    public static boolean broken() {
        return broken;
    }

    /** A failure before any Tempest screen was open: Tensura's screen is already the one in use. */
    static void markBroken() {
        broken = true;
    }

    public static void fail(String where, @Nullable String selectedId, Throwable t, TempestReincarnationScreen screen) {
        TensuraInterface.LOG.error("Tempest Rebirth failed in {} (selected race {}); {}", where, selectedId,
                screen.browse() ? "the Race Compendium page stops" : "Tensura's screen takes over", t);
        if (screen.browse()) {
            // One failed preview leaves the real flow alone; the page goes dark until closed.
            screen.markBrowseFailed();
            return;
        }
        if (broken) return;
        broken = true;
        Minecraft mc = Minecraft.getInstance();
        // Queued, so the swap never runs inside the init, render or input call that failed.
        mc.execute(() -> {
            // Only a screen that is still open is replaced; the menu stays the same, so the
            // selection reaches the server through Tensura's screen.
            if (mc.screen != screen || mc.player == null) return;
            try {
                mc.setScreen(new ReincarnationScreen(screen.getMenu(), mc.player.getInventory(), screen.getTitle()));
            } catch (RuntimeException | LinkageError e) {
                TensuraInterface.LOG.error("Tempest Rebirth: Tensura's screen could not be restored", e);
            }
        });
    }
}
