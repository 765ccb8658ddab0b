package com.chad.tensurainterface.client.ui;

import net.minecraft.resources.ResourceLocation;

/**
 * A standalone filtered texture outside the GUI atlas. {@code path} is under the mod's namespace;
 * tex is the file's pixel size, view the size it is drawn at (a 1024² file viewed at 512²).
 */
public record SmoothTex(String path, int texW, int texH, int viewW, int viewH) {
    public ResourceLocation id() {
        return ResourceLocation.fromNamespaceAndPath("tensura_interface", path);
    }
}
