package com.chad.tensurainterface.client.hud.render;

import com.chad.tensurainterface.TensuraInterface;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

/**
 * One captured GUI mesh held as a vertex buffer.
 *
 * A mesh is uploaded to a vertex buffer only once two consecutive captures
 * agree; a mesh that never stabilizes keeps drawing live.
 */
public final class GuiMesh {

    /**
     * key holds the values the vertex buffer was built from, and previous holds the last capture's
     * values.
     */
    private final float[] key;
    private final float[] previous;
    private final int initialBytes;

    private boolean hasKey;
    private boolean hasPrevious;
    private boolean empty;
    private boolean broken;

    @Nullable private VertexBuffer vbo;
    @Nullable private ByteBufferBuilder bytes;
    @Nullable private BufferBuilder builder;

    /** Key arrays hold keyLength floats; the capture buffer starts at initialBytes. */
    public GuiMesh(int keyLength, int initialBytes) {
        key = new float[keyLength];
        previous = new float[keyLength];
        this.initialBytes = initialBytes;
    }

    /**
     * A vertex buffer built from exactly these projected values already exists.
     */
    public boolean ready(float[] projected) {
        return hasKey && Arrays.equals(key, projected);
    }

    /**
     * This capture reproduced the last one's geometry. Call exactly once per capture.
     */
    public boolean shouldRecord(float[] projected) {
        // A mesh whose upload failed never records again.
        boolean stable = hasPrevious && !broken && Arrays.equals(previous, projected);
        // previous is updated on every call, including for a broken mesh, so stability always
        // compares consecutive captures.
        System.arraycopy(projected, 0, previous, 0, previous.length);
        hasPrevious = true;
        return stable;
    }

    /** Starts capturing GuiShapes output into this mesh. */
    public void begin() {
        // The byte buffer is allocated once and reused by later captures.
        if (bytes == null) bytes = new ByteBufferBuilder(initialBytes);
        builder = new BufferBuilder(bytes, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // GuiShapes output goes into this builder until end clears the hook, so every begin needs
        // a matching end.
        GuiShapes.capture = builder;
    }

    /**
     * Finishes a capture. When record is set, the mesh is uploaded and its key stored.
     */
    public void end(float[] projected, boolean record) {
        // The hook is cleared before building, so even a failed build leaves later shapes drawing
        // live.
        GuiShapes.capture = null;
        BufferBuilder done = builder;
        builder = null;
        // Clearing hasKey first means any early return leaves ready() false until a later recorded
        // upload succeeds.
        hasKey = false;

        MeshData mesh;
        try {
            // A null build result means nothing was captured.
            mesh = done == null ? null : done.build();
        } catch (RuntimeException e) {
            // Release what the failed build left in the byte buffer.
            if (bytes != null) bytes.discard();
            return;
        }

        if (!record) {
            // Not recording: the built mesh is released unused.
            if (mesh != null) mesh.close();
            return;
        }

        try {
            if (mesh == null) {
                // An empty recorded mesh still gets a key, so it counts as ready while draw does
                // nothing.
                empty = true;
            } else {
                if (vbo == null) vbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
                vbo.bind();
                vbo.upload(mesh);
                VertexBuffer.unbind();
                empty = false;
            }
            // The key is stored only after a successful upload.
            System.arraycopy(projected, 0, key, 0, key.length);
            hasKey = true;
        } catch (RuntimeException e) {
            VertexBuffer.unbind();
            // Once broken is set, shouldRecord never returns true again, and the mesh keeps
            // drawing live.
            broken = true;
            TensuraInterface.LOG.warn(
                    "HUD geometry cache: upload failed; drawing directly from now on", e);
        }
    }

    /**
     * Draw the stored mesh right now.
     */
    public void draw(GuiGraphics graphics) {
        // Flush pending GUI draws before switching render state.
        graphics.flush();
        VertexBuffer buffer = vbo;
        if (empty || buffer == null) return;

        RenderType type = RenderType.gui();
        // Depth testing is off only for this draw, and the render state is cleared in the reverse
        // order it was set up.
        RenderSystem.disableDepthTest();
        type.setupRenderState();
        buffer.bind();
        buffer.drawWithShader(RenderSystem.getModelViewMatrix(),
                RenderSystem.getProjectionMatrix(), RenderSystem.getShader());
        VertexBuffer.unbind();
        type.clearRenderState();
        RenderSystem.enableDepthTest();
    }
}
