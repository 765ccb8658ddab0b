package com.chad.tensurainterface.client.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import com.chad.tensurainterface.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.neoforged.neoforge.client.gui.ModListScreen;

// F2 and F5 on the pages the start opens from the title: the warning's checkbox, the world list's search box, the
// world creation tabs, and the mods page's own buttons and list moved below the header.
class FrontendPagesTest {
    private static final int CYAN = 0xFF69D5E8, GOLD = 0xFFE5BE5E, BRONZE = 0xFF6E5A34;

    @BeforeEach
    void title() {
        FrontendHooks.note();
        Host.leave();
        Host.run("window 854 480");
        Host.mc().setScreen(new TitleScreen());
    }

    @AfterEach
    void restore() {
        FrontendHooks.restore();
    }

    /** The colour of GUI pixel (x, y) in a frame the start draws (GUI scale 2). */
    private static int pixel(int x, int y) {
        try {
            Host.run("shot target/front-pages.png");
            return ImageIO.read(new File("target/front-pages.png")).getRGB(2 * x, 2 * y);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(net.minecraft.client.gui.components.AbstractWidget w) {
        Host.run("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    @Test
    void theWarningsCheckboxIsAThemedBox() {
        Host.run("click 95 119"); // Multiplayer
        assertInstanceOf(SafetyScreen.class, Host.mc().screen);
        Checkbox box = FrontendHooks.all(Checkbox.class).get(0);
        click(box);
        // The themed frame's casing turns cyan on the focused box.
        assertEquals(CYAN, pixel(box.getX(), box.getY() + 8));
    }

    @Test
    void theWorldSearchBoxIsAThemedField() {
        Host.run("click 95 98"); // Singleplayer
        assertInstanceOf(SelectWorldScreen.class, Host.mc().screen);
        EditBox search = FrontendHooks.all(EditBox.class).get(0);
        // The page focuses its search box: a cyan rim on the themed field, over its dark face.
        assertEquals(CYAN, pixel(search.getX(), search.getY() + 10));
        assertEquals(0xFF091325, pixel(search.getX() + 1, search.getY() + 10));
    }

    @Test
    void worldCreationTabsAreThemedFramesTheSelectedOneGold() {
        Host.run("click 95 98");
        click(FrontendHooks.all(Button.class).stream().filter(b -> MenuControls.key(b.getMessage()).equals("selectWorld.create"))
                .findFirst().orElseThrow());
        assertInstanceOf(CreateWorldScreen.class, Host.mc().screen);
        List<TabButton> tabs = FrontendHooks.all(TabButton.class);
        click(tabs.get(1));
        // A selected tab takes the primary frame's gold casing; the others keep the bronze one.
        assertEquals(GOLD, pixel(tabs.get(1).getX(), tabs.get(1).getY() + 12));
        assertEquals(BRONZE, pixel(tabs.get(0).getX(), tabs.get(0).getY() + 12));
    }

    @Test
    void modsPageMovesItsSortButtonsAndModListBelowTheHeader() {
        Host.run("click 95 161"); // Mods
        assertInstanceOf(ModListScreen.class, Host.mc().screen);
        // NeoForge puts the sort buttons at y 6, and the list from y 32 to 15 px above the search box, which sits
        // 46 px above the bottom row at 240 - 26: 168 - 15 = 153.
        List<Button> sorts = FrontendHooks.all(Button.class).stream().filter(b -> MenuControls.key(b.getMessage()).matches(
                "fml\\.menu\\.mods\\.(normal|a_to_z|z_to_a)")).toList();
        assertEquals(3, sorts.size());
        sorts.forEach(b -> assertEquals(42, b.getY()));
        AbstractSelectionList<?> list = FrontendHooks.all(AbstractSelectionList.class).get(0);
        assertEquals(70, list.getY());
        assertEquals(153, list.getBottom());
        // In a 427 x 180 window (GUI scale 1) the list would end at 180 - 87 = 93: it keeps 40 px, down to 110.
        try {
            Host.run("window 427 180");
            assertEquals(110, FrontendHooks.all(AbstractSelectionList.class).get(0).getBottom());
        } finally {
            Host.run("window 854 480");
        }
    }
}
