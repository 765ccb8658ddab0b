package com.chad.tensurainterface.client.compat.curios;

import com.chad.tensurainterface.client.layout.Rect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import top.theillusivec4.curios.client.gui.CuriosScreen;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

// Geometry of the Curios screen's side column, computed from the Curios menu's public state.
public final class CuriosContainerCompat {
    private CuriosContainerCompat() {}

    // Matches the exact class, not subclasses or the namespace.
    public static boolean isCuriosScreen(Class<?> screenClass) {
        // Reference equality, so subclasses of CuriosScreen do not match.
        return screenClass == CuriosScreen.class;
    }

    // Left edge of the curio column relative to the screen's left, from the grid's column count.
    public static int columnLeft(Screen screen) {
        if (!(screen instanceof CuriosScreen curios)) {
            return 0;
        }
        // Assumes a CuriosScreen's menu is always a CuriosContainer. A null or empty grid returns
        // 0.
        List<Integer> grid = ((CuriosContainer) curios.getMenu()).grid;
        if (grid == null || grid.isEmpty()) {
            return 0;   // grid not built yet
        }
        // Each extra grid column adds 18 px to the left. For example, 3 columns give -33 - 2*18 =
        // -69.
        return -33 - (grid.size() - 1) * 18;
    }

    // Rects the column paints:
    //  - column: starts at leftPos+columnLeft and is 7+slots*18+7 (+8 with page controls) tall
    //  - cosmetic pull-tab: at leftPos+columnLeft+2, topPos-23, 28 wide, spanning y -23..1
    private static final int PULL_TAB_WIDTH = 28;
    private static final int PULL_TAB_TOP_OFFSET = -23;
    private static final int PULL_TAB_BOTTOM_OFFSET = 1;

    /** The column background's bottom edge (topPos-relative px). */
    public static int columnBottom(Screen screen) {
        if (!(screen instanceof CuriosScreen curios)) {
            return 0;
        }
        CuriosContainer menu = (CuriosContainer) curios.getMenu();
        List<Integer> grid = menu.grid;
        if (grid == null || grid.isEmpty()) {
            return 0;
        }
        // The height comes from the first grid column's slot count. For example, 4 slots over 2
        // pages give 7+72+7+8 = 94.
        int imageHeight = 7 + grid.get(0) * 18 + 7 + (menu.totalPages > 1 ? 8 : 0);
        return imageHeight;
    }

    public static List<Rect> sideRects(Screen screen) {
        List<Rect> out = new ArrayList<>();
        if (!(screen instanceof CuriosScreen curios)) {
            return out;
        }
        int columnLeft = columnLeft(screen);
        int columnBottom = columnBottom(screen);
        // The column rect is added only when both width and height are positive; -columnLeft is
        // its width.
        if (columnLeft < 0 && columnBottom > 0) {
            out.add(new Rect(curios.getGuiLeft() + columnLeft, curios.getGuiTop(), -columnLeft, columnBottom));
        }
        // The pull-tab is only there when the menu has cosmetics.
        if (((CuriosContainer) curios.getMenu()).hasCosmetics) {
            // The pull-tab is anchored to the column left. With no grid, columnLeft is 0 and the
            // tab sits at leftPos+2.
            int x = curios.getGuiLeft() + columnLeft + 2;
            int y = curios.getGuiTop() + PULL_TAB_TOP_OFFSET;
            // The tab height is 1 - (-23) = 24 px, ending just below the screen's top edge.
            out.add(new Rect(x, y, PULL_TAB_WIDTH, PULL_TAB_BOTTOM_OFFSET - PULL_TAB_TOP_OFFSET));
        }
        return out;
    }
}
