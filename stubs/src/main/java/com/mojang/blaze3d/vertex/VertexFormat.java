// Stand-in for Minecraft's VertexFormat: whether vertices carry a colour and texture coordinates.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final boolean color, uv;

    public VertexFormat(boolean color, boolean uv) {
        this.color = color;
        this.uv = uv;
    }

    public boolean hasColor() { return color; }

    public boolean hasUv() { return uv; }

    public enum Mode {
        TRIANGLES(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
