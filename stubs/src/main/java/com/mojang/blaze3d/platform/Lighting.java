// Stand-in for Minecraft's Lighting: no lights in the stand-in renderer.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void setupFor3DItems() {}
}
