package com.chad.tensurainterface.client.ui;

/**
 * Timeline of the pause menu's entry (progress 0..1): the panel fades in first, the ring grows
 * out, the title settles, then the pie buttons open from the seal.
 */
public final class MenuPieceEntry {
    private MenuPieceEntry() {
    }

    /** A piece's scale and alpha; callers skip a piece at or below 0.002 in either. */
    public record Part(float scale, float alpha) {
    }

    public record Frame(Part panel, Part ring, Part title, Part buttons) {
    }

    /** The eased 0..1 of the window from..to. */
    private static float span(float progress, float from, float to) {
        return Motion.out((progress - from) / (to - from));
    }

    public static Frame at(float progress) {
        float panel = span(progress, 0f, 0.4f), ring = span(progress, 0.1f, 0.6f);
        float title = span(progress, 0.3f, 0.75f), buttons = span(progress, 0.45f, 1f);
        return new Frame(new Part(0.92f + 0.08f * panel, panel), new Part(ring, ring),
                new Part(0.85f + 0.15f * title, title), new Part(buttons, buttons));
    }

    /** The buttons take input once they are mostly open. */
    public static boolean interactive(float progress) {
        return progress >= 0.8f;
    }

    /** The pie's inner radius, opening out from the seal. */
    public static float pieInner(float innerRadius, float sealRadius, Frame frame) {
        return sealRadius + (innerRadius - sealRadius) * frame.buttons().scale();
    }

    public static float pieOuter(float innerRadius, float outerRadius, float sealRadius, Frame frame) {
        return pieInner(innerRadius, sealRadius, frame) + (outerRadius - innerRadius) * frame.buttons().scale();
    }
}
