// Stand-in for Minecraft's Util: only the members Tempest Interface calls.
package net.minecraft;

public class Util {
    private Util() {}

    // Monotonic clock in milliseconds.
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
