// Stand-in for Minecraft's Stat: one counted statistic; its StatType hands out one instance per value.
package net.minecraft.stats;

public final class Stat<T> {
    Stat() {}
}
