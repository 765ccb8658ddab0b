// Stand-in for Minecraft's DefaultVertexFormat: the formats Tempest Interface draws with.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat(true, false);
    public static final VertexFormat POSITION_TEX = new VertexFormat(false, true);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(true, true);
}
