// Stand-in for Minecraft's MeshData: the built vertices of one draw.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    final VertexFormat.Mode mode;
    final VertexFormat format;
    final float[] pos, uv;
    final int[] color;
    final int count;

    MeshData(VertexFormat.Mode mode, VertexFormat format, float[] pos, float[] uv, int[] color, int count) {
        this.mode = mode;
        this.format = format;
        this.pos = pos;
        this.uv = uv;
        this.color = color;
        this.count = count;
    }

    public int vertexCount() { return count; }

    /**
     * Frees nothing here, while Minecraft's close releases the mesh's native buffers.
     */
    @Override
    public void close() {}
}
