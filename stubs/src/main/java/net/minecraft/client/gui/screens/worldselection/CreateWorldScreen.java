// Stand-in for Minecraft's CreateWorldScreen: the tab bar (Game, World, More) across the top, the world's name box on
// the Game tab (the other tabs' options are not stood in), and Create New World, which makes the world's folder in
// saves/ and returns to the world list, or Cancel.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Create New World only makes a folder in saves/ and returns; Minecraft's generates the world and
 * loads into it.
 */
public class CreateWorldScreen extends Screen {
    private static final String[] TABS = {"createWorld.tab.game.title", "createWorld.tab.world.title", "createWorld.tab.more.title"};
    private final Screen lastScreen;
    private final TabButton[] tabs = new TabButton[TABS.length];
    private EditBox nameBox;
    private String name;

    private CreateWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
        this.name = Component.translatable("selectWorld.newWorld").getString();
    }

    public static void openFresh(Minecraft minecraft, Screen lastScreen) { minecraft.setScreen(new CreateWorldScreen(lastScreen)); }

    @Override
    protected void init() {
        int tabWidth = Math.min(400, width) / TABS.length - 2, x = (width - TABS.length * (tabWidth + 2)) / 2;
        for (int i = 0; i < TABS.length; i++) {
            tabs[i] = addRenderableWidget(new TabButton(x + i * (tabWidth + 2), 0, tabWidth, 24, Component.translatable(TABS[i])) {
                @Override
                public void onClick(double mouseX, double mouseY) { select(this); }
            });
        }
        nameBox = addRenderableWidget(new EditBox(font, width / 2 - 104, 50, 208, 20, Component.translatable("selectWorld.enterName")));
        nameBox.setValue(name);
        nameBox.setResponder(s -> name = s);
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), b -> create()).bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose()).bounds(width / 2 + 5, height - 28, 150, 20).build());
        select(tabs[0]);
    }

    private void select(TabButton tab) {
        // The tabs only show or hide the name box, so the World and More tabs are empty.
        for (TabButton t : tabs) t.setSelected(t == tab);
        nameBox.setVisible(tab == tabs[0]);
    }

    private void create() {
        // An existing folder of the same name is reused, where Minecraft's picks a name that is
        // not yet taken.
        String folder = name.isBlank() ? "World" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
        try {
            Files.createDirectories(SelectWorldScreen.saves().resolve(folder));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
