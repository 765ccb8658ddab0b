package com.chad.tensurainterface.client.ui;

import net.minecraft.resources.ResourceLocation;

/**
 * A GUI-atlas sprite of the kit: its id, natural size, how it scales and, for
 * {@link Kind#NINE}, its nine-slice borders (which the atlas metadata must match).
 */
public record Sprite(ResourceLocation id, int w, int h, Kind kind, int left, int top, int right, int bottom) {

    /** STRETCH scales the whole image, NINE keeps its borders, TILE repeats it. */
    public enum Kind { STRETCH, NINE, TILE }

    public boolean isNineSlice() {
        return kind == Kind.NINE;
    }
}
