// Stand-in for Minecraft's Util: only the members Tempest Interface calls, and the start's hold on the clock.
package net.minecraft;

public class Util {
    // Milliseconds the start has run the clock ahead (skip).
    private static volatile long ahead;

    private Util() {}

    // Monotonic clock in milliseconds: real time plus what the start skipped.
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L + ahead;
    }

    // The start's game loop: a tick lasts 50 ms, so the rest of it the start did not spend passes at once.
    public static void skip(long millis) {
        if (millis > 0) ahead += millis;
    }
}
