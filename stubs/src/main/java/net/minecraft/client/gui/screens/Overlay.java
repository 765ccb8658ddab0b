// Stand-in for Minecraft's Overlay (e.g. the loading overlay drawn over everything).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
    public boolean isPauseScreen() { return true; }
}
