// Stand-in for Minecraft's MouseHandler: the mouse buttons the start holds down.
package net.minecraft.client;

public class MouseHandler {
    private boolean leftPressed;

    public boolean isLeftPressed() { return leftPressed; }

    public void setLeftPressed(boolean pressed) { leftPressed = pressed; }
}
