// Stand-in for ManasCore's Changeable: a value an event listener may replace.
package io.github.manasmods.manascore.network.api.util;

public class Changeable<T> {
    private T value;

    protected Changeable(T value) {
        this.value = value;
    }

    public static <T> Changeable<T> of(T value) {
        return new Changeable<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
