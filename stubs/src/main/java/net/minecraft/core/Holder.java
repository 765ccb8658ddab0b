// Stand-in for Minecraft's Holder: a handle on a registered value; direct holders are equal when their values are.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {}
}
