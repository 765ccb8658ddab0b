/*
 * Derives a centred circular layout from the screen size: a radius capped at 150 pixels, and
 * button sizes scaled by radius / 150. slot places one of nine numbered actions at fixed fractions
 * of the radius from the centre, and titleWidth measures the space between the two side slots.
 */
package com.chad.tensurainterface.client.frontend;

public record PauseOrbit(float cx, float cy, float radius, int buttonHeight, int sideWidth) {
    public record Slot(int x, int y, int width, int height) {
    }

    public static PauseOrbit of(int width, int height) {
        // At 854x480, min(460 * 0.46, 834 * 0.46) = 211.6 is capped to 150, giving scale 1,
        // buttonHeight 20 and sideWidth 104. At 320x240, the radius is 101.2 and buttonHeight is
        // max(14, 13) = 14.
        float orbitRadius = Math
                .max(1, Math.min(150, Math.min((height - 20) * 0.46f, (width - 20) * 0.46f)));
        float scale = orbitRadius / 150f;
        int buttonHeight = Math.max(14, Math.round(20 * scale));
        int sideWidth = Math.round(104 * scale);
        return new PauseOrbit(width / 2f, height / 2f, orbitRadius, buttonHeight, sideWidth);
    }

    /**
     * Offsets are fractions of the radius, and the slot is centred on that point; action 3 at
     * 854x480 gives x = 427 - 93 - 52 = 282 and y = 240 - 10 = 230. Actions outside 0..8 throw.
     */
    public Slot slot(int action) {
        float horizontal = 0;
        float vertical = 0;
        int width = sideWidth;
        switch (action) {
            case 0 -> {
                vertical = -0.79f;
                width = Math.round(radius * 0.96f);
            }
            case 1 -> {
                horizontal = -0.52f;
                vertical = -0.46f;
            }
            case 2 -> {
                horizontal = 0.52f;
                vertical = -0.46f;
            }
            case 3 -> horizontal = -0.62f;
            case 4 -> horizontal = 0.62f;
            case 5 -> {
                horizontal = -0.52f;
                vertical = 0.46f;
            }
            case 6 -> {
                horizontal = 0.52f;
                vertical = 0.46f;
            }
            case 7 -> {
                vertical = 0.64f;
                width = Math.round(radius * 0.70f);
            }
            case 8 -> {
                vertical = 0.82f;
                width = Math.round(radius * 0.96f);
            }
            default -> throw new IllegalArgumentException("Unknown pause action " + action);
        }
        return new Slot(Math.round(cx + horizontal * radius - width / 2f),
                Math.round(cy + vertical * radius - buttonHeight / 2f), width, buttonHeight);
    }

    public float titleWidth() {
        // Gap between the inner edges of slots 3 and 4, less 10 pixels; at radius 150 this is 2 *
        // (93 - 52) - 10 = 72.
        return 2 * (0.62f * radius - sideWidth / 2f) - 10;
    }
}
