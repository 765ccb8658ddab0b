// Stand-in for Minecraft's ByteBufferBuilder: no native memory; vertices live in the BufferBuilder.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    public ByteBufferBuilder(int capacity) {}

    public void discard() {}

    @Override
    public void close() {}
}
