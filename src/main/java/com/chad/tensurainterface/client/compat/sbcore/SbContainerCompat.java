package com.chad.tensurainterface.client.compat.sbcore;

// Recognises Sophisticated Core's screens by class name, so the mod is never linked (ContainerTheme asks only
// behind Mods.sophisticatedCore() and caches the answer per class). Superclasses count, so Sophisticated
// Backpacks' and Storage's screens built on the core's classes match too.
public final class SbContainerCompat {
    /** Sophisticated Core's GUI package. */
    private static final String GUI = "net.p3pp3rf1y.sophisticatedcore.client.gui.";
    /** The settings screen, also the target of MixinSbSettingsScreenLabels. */
    private static final String SETTINGS = GUI + "SettingsScreen";

    private SbContainerCompat() {}

    /** A storage (or backpack) screen: a class in the core's GUI package named like "...StorageScreen...". */
    public static boolean isStorageScreen(Class<?> screenClass) {
        for (Class<?> c = screenClass; c != null; c = c.getSuperclass()) {
            if (c.getName().startsWith(GUI) && c.getSimpleName().contains("StorageScreen")) return true;
        }
        return false;
    }

    public static boolean isSettingsScreen(Class<?> screenClass) {
        for (Class<?> c = screenClass; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(SETTINGS)) return true;
        }
        return false;
    }
}
