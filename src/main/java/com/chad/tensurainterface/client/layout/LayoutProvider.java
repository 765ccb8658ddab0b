package com.chad.tensurainterface.client.layout;

/** Builds a layout of type {@code T} for a screen of the given size class and GUI size. */
public interface LayoutProvider<T> {
    T layout(SizeClass sc, int width, int height);
}
