package com.chad.tensurainterface.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Batches a paint pass: inside {@link #run} the kit's shapes stay queued in the GUI buffer until
 * an immediate draw (a sprite or texture blit) or the end of the pass flushes them; outside it
 * every shape is flushed as it is drawn.
 */
public final class SpriteBatch {
    private static int depth;

    private SpriteBatch() {
    }

    /** Runs the body batched; nested runs join the outer one. Exceptions pass through. */
    public static void run(GuiGraphics g, Runnable body) {
        depth++;
        try {
            body.run();
        } finally {
            if (--depth == 0) g.flush();
        }
    }

    public static boolean active() {
        return depth > 0;
    }

    /** Draws the queued shapes now, so an immediate blit after this lands on top of them. */
    public static void flushForImmediate(GuiGraphics g) {
        g.flush();
    }
}
