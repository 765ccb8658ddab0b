// Stand-in for FTB Chunks' MinimapPosition: the screen corner of the minimap.
package dev.ftb.mods.ftbchunks.client;

public enum MinimapPosition {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

    // The corner in which the minimap offsets apply.
    public enum MinimapOffsetConditional {
        ALWAYS, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }
}
