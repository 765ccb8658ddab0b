// Stand-in for Minecraft's Window: a framebuffer size and GUI scale, settable by the start and tests.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width = 854, height = 480;
    private double guiScale = 2;

    public long getWindow() { return 1L; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setGuiScale(double guiScale) { this.guiScale = guiScale; }

    // The game's rule for the GUI Scale option (0 = Auto, the largest): the largest scale up to it that leaves at
    // least 320x240 GUI pixels, and never below 1.
    public int calculateScale(int option) {
        int scale = 1;
        while (scale != option && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }
}
