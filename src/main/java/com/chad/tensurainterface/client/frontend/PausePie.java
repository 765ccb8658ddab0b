/*
 * Splits the orbit circle from PauseOrbit into count equal angular sectors. The ratio constants
 * scale the radius into inner, outer and seal radii; at radius 150 these are 46.5, 108 and 39. The
 * frame passed to sector sets how far each ring has grown.
 */
package com.chad.tensurainterface.client.frontend;

import com.chad.tensurainterface.client.ui.AnnularSector;
import com.chad.tensurainterface.client.ui.MenuPieceEntry;

public record PausePie(float cx, float cy, float radius, int count) {
    public static final float INNER_RATIO = 0.31f;
    public static final float OUTER_RATIO = 0.72f;
    public static final float SEAL_RATIO = 0.26f;
    public static final double GAP = 0.021;

    public static PausePie of(int width, int height, int count) {
        PauseOrbit orbit = PauseOrbit.of(width, height);
        return new PausePie(orbit.cx(), orbit.cy(), orbit.radius(), Math.max(1, count));
    }

    public float scale() {
        return radius / 150f;
    }

    public AnnularSector sector(int index, MenuPieceEntry.Frame frame) {
        // With count 9, each sector spans 0.698 radians; sector 0 is centred on angle 0 and runs
        // from -0.328 to 0.328 once GAP is taken off each side.
        double angle = Math.PI * 2 / count;
        double start = -angle / 2;
        float inner = MenuPieceEntry.pieInner(radius * INNER_RATIO, radius * SEAL_RATIO, frame);
        float outer = MenuPieceEntry.pieOuter(radius * INNER_RATIO, radius * OUTER_RATIO,
                radius * SEAL_RATIO, frame);
        return new AnnularSector(cx, cy, inner, outer, start + index * angle + GAP,
                start + (index + 1) * angle - GAP);
    }
}
