// Stand-in for Minecraft's VertexBuffer: keeps the uploaded mesh and fills it again on each draw.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    private MeshData mesh;

    public VertexBuffer(Usage usage) {}

    public void bind() {}

    public static void unbind() {}

    public void upload(MeshData mesh) { this.mesh = mesh; }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (mesh != null) BufferUploader.draw(mesh);
    }

    @Override
    public void close() { mesh = null; }

    public enum Usage { STATIC, DYNAMIC }
}
