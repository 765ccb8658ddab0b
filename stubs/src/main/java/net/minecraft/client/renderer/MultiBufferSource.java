// Stand-in for Minecraft's MultiBufferSource: batches vertices per RenderType until the batch is ended.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return pending.computeIfAbsent(renderType, t -> new BufferBuilder(null, t.mode(), t.format()));
        }

        // Draws every pending batch in the order first asked for.
        public void endBatch() {
            for (BufferBuilder builder : pending.values()) {
                MeshData mesh = builder.build();
                if (mesh != null) BufferUploader.drawWithShader(mesh);
            }
            pending.clear();
        }
    }
}
