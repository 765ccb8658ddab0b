// Stand-in for Minecraft's RenderType: a named batch (mode and vertex format); its GL state is a no-op.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {
    private static final RenderType GUI = new RenderType("gui", VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
    private final String name;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;

    protected RenderType(String name, VertexFormat.Mode mode, VertexFormat format) {
        this.name = name;
        this.mode = mode;
        this.format = format;
    }

    public static RenderType gui() { return GUI; }

    public VertexFormat.Mode mode() { return mode; }

    public VertexFormat format() { return format; }

    /**
     * Empty here, so no GL state is set; Minecraft's RenderType runs its setup shards.
     */
    public void setupRenderState() {}

    public void clearRenderState() {}

    @Override
    public String toString() { return name; }
}
