package com.chad.tensurainterface.client.compat.ftblibrary;

import dev.ftb.mods.ftblibrary.api.client.FTBLibraryClientApi;

/**
 * FTB Library seam: keeps selected screens out of FTB's sidebar.
 */
public final class FtbLibraryCompat {
    private FtbLibraryCompat() {}

    /** Adds the given screens to the FTB sidebar blacklist. */
    public static void blacklist(String... buttonIds) {
        // Each call adds ids to FTB's blacklist. This class offers no way to remove an id again.
        FTBLibraryClientApi.get().addSidebarScreenBlacklist(buttonIds);
    }
}
