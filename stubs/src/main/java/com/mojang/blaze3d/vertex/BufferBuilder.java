// Stand-in for Minecraft's BufferBuilder: collects transformed vertices for a MeshData.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private float[] pos = new float[32], uv = new float[32];
    private int[] color = new int[16];
    private int count;

    /**
     * The buffer argument is ignored; vertices go into this object's own arrays, not into the
     * given ByteBufferBuilder.
     */
    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (count == color.length) {
            color = Arrays.copyOf(color, count * 2);
            pos = Arrays.copyOf(pos, count * 4);
            uv = Arrays.copyOf(uv, count * 4);
        }
        // Only x and y are stored and z is dropped, unlike Minecraft, which stores all three
        // coordinates.
        pos[count * 2] = x;
        pos[count * 2 + 1] = y;
        color[count++] = -1;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        color[count - 1] = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        uv[count * 2 - 2] = u;
        uv[count * 2 - 1] = v;
        return this;
    }

    // Null when no vertex was added.
    public MeshData build() {
        if (count == 0) return null;
        MeshData mesh = new MeshData(mode, format, Arrays.copyOf(pos, count * 2), Arrays.copyOf(uv, count * 2),
                Arrays.copyOf(color, count), count);
        count = 0;
        return mesh;
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
