// Stand-in for Tensura's OverlayElement: one HUD element drawn by the OverlayHandler.
package io.github.manasmods.tensura.client.screen.widgets;

public class OverlayElement {
}
