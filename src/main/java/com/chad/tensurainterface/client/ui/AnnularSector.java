/*
 * Describes one slice of a ring by its centre, inner and outer radius and start and end angle, and
 * answers the geometry questions that drawing and hit-testing need. These are points at a given
 * radius and angle, the slice's middle point, whether a mouse position lies inside, and an integer
 * bounding box. Both contains and bounds measure angles from start through relative, so an arc
 * that crosses the upward direction is handled like any other.
 */
package com.chad.tensurainterface.client.ui;

/**
 * Immutable geometry of a ring slice.
 * Angles count clockwise from straight up: {@code x = cx + sin(angle) * radius}; {@code y = cy - cos(angle) * radius}.
 */
public record AnnularSector(float cx, float cy, float inner, float outer, double start, double end) {
    private static final double TURN = Math.PI * 2;

    public record Bounds(int x, int y, int width, int height) {
    }

    public float midX() {
        return x((inner + outer) / 2, (start + end) / 2);
    }

    public float midY() {
        return y((inner + outer) / 2, (start + end) / 2);
    }

    public float x(final float radius, final double angle) {
        return cx + radius * (float) Math.sin(angle);
    }

    public float y(final float radius, final double angle) {
        return cy - radius * (float) Math.cos(angle);
    }

    /**
     * Folds angle minus start into [0, TURN). Java's % keeps the dividend's sign, so negative
     * remainders are shifted up: start 5.9 and angle 0.1 give -5.8, then about 0.48.
     */
    private double relative(final double angle) {
        double rel = (angle - start) % TURN;
        if (rel < 0) rel += TURN;
        return rel;
    }

    public boolean contains(final double mouseX, final double mouseY) {
        // An empty or inverted band or arc contains no point.
        if (outer <= inner || end <= start) return false;
        final double dx = mouseX - cx, dy = mouseY - cy;
        final double distance = Math.hypot(dx, dy);
        // atan2(dx, -dy) gives 0 straight up and pi/2 to the right, matching x and y, so it can be
        // compared with the arc span. Both radius limits are inclusive.
        return distance >= inner && distance <= outer && relative(Math.atan2(dx, -dy)) <= end - start;
    }

    public Bounds bounds() {
        float minX = Float.POSITIVE_INFINITY, minY = minX;
        float maxX = Float.NEGATIVE_INFINITY, maxY = maxX;
        // The candidate angles are start, end and the four axis directions 0, pi/2, pi and 3pi/2.
        // An axis direction counts only when it lies within the arc, because that is where a
        // circular arc reaches its extreme x or y.
        for (int i = 0; i < 6; i++) {
            final double angle = i == 0 ? start : i == 1 ? end : (i - 2) * Math.PI / 2;
            if (i >= 2 && relative(angle) > end - start) continue;
            for (final float radius : new float[]{inner, outer}) {
                final float px = x(radius, angle), py = y(radius, angle);
                minX = Math.min(minX, px);
                maxX = Math.max(maxX, px);
                minY = Math.min(minY, py);
                maxY = Math.max(maxY, py);
            }
        }
        // Floor and ceil widen the box to cover fractional extents. Width and height are at least
        // 1.
        final int left = (int) Math.floor(minX), top = (int) Math.floor(minY);
        return new Bounds(left, top, Math.max(1, (int) Math.ceil(maxX) - left), Math.max(1, (int) Math.ceil(maxY) - top));
    }
}
