// Stand-in for Minecraft's HeaderAndFooterLayout: the header and footer bands of an options screen.
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.screens.Screen;

/**
 * Only the heights are kept; Minecraft's layout also holds and arranges header, content and footer
 * widgets.
 */
public class HeaderAndFooterLayout {
    private final Screen screen;
    private int headerHeight, footerHeight;

    public HeaderAndFooterLayout(Screen screen) { this(screen, 33, 33); }

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public int getHeaderHeight() { return headerHeight; }

    public void setHeaderHeight(int headerHeight) { this.headerHeight = headerHeight; }

    public int getFooterHeight() { return footerHeight; }

    public void setFooterHeight(int footerHeight) { this.footerHeight = footerHeight; }

    public int getContentHeight() { return screen.height - headerHeight - footerHeight; }
}
