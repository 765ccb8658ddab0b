package com.chad.tensurainterface.client.compat.elitetensura;

import com.johnadmin.elitetensura.client.screen.codex.CodexScreen;

/**
 * Wraps EliteTensura's Codex screen so other classes never reference {@code CodexScreen} directly.
 */
public final class EliteTensuraCompat {

    /**
     * No instances; this class exists only to hold the static entry point.
     */
    private EliteTensuraCompat() {}

    /** Open EliteTensura's Codex on a fixed tab. */
    public static void openCodex() {
        CodexScreen.a(CodexScreen.Tab.a);
    }
}
