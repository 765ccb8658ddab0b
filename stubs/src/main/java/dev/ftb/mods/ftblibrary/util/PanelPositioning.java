// Stand-in for FTB Library's PanelPositioning: the corner a panel sits in.
package dev.ftb.mods.ftblibrary.util;

public enum PanelPositioning {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
