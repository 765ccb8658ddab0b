// Stand-in for Minecraft's Util: only the members Tempest Interface calls, and the start's hold on the clock.
package net.minecraft;

public class Util {
    // Game time in milliseconds: it starts where a machine's clock might stand and only the start moves it.
    private static volatile long now = 1_000_000L;

    private Util() {}

    // The game's clock in milliseconds: game time, so a script gives the same output on any machine.
    public static long getMillis() {
        return now;
    }

    // The start's game loop moves the clock on: 50 ms a tick.
    public static void skip(long millis) {
        if (millis > 0) now += millis;
    }
}
