// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    // A codec for a single value: nothing is written, decoding gives the value back.
    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return value;
            }

            @Override
            public void encode(B buffer, V other) {
                if (!other.equals(value)) throw new IllegalStateException("Can't encode '" + other + "', expected '" + value + "'");
            }
        };
    }
}
