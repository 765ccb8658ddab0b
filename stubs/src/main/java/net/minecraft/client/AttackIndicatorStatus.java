// Stand-in for Minecraft's AttackIndicatorStatus.
package net.minecraft.client;

public enum AttackIndicatorStatus { OFF, CROSSHAIR, HOTBAR }
