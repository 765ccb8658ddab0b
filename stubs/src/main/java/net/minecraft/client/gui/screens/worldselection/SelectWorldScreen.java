// Stand-in for Minecraft's SelectWorldScreen: the title and search box in the header, the list of the worlds in
// saves/ of the game dir (filtered by the search), Create New World and Delete (which asks first), and Cancel.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Lists every folder in saves/ by name only, with no Play, Edit or Re-Create buttons; Minecraft's
 * reads each world's summary from its level data and can play, edit and re-create it.
 */
public class SelectWorldScreen extends Screen {
    protected final Screen lastScreen;
    private EditBox searchBox;
    private WorldList list;
    private Button delete;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    /** The game dir's saves folder, where Create New World makes a world's folder. */
    static Path saves() { return FMLPaths.GAMEDIR.get().resolve("saves"); }

    @Override
    protected void init() {
        StringWidget heading = addRenderableWidget(new StringWidget(title, font));
        heading.setPosition((width - heading.getWidth()) / 2, 8);
        searchBox = addRenderableWidget(new EditBox(font, width / 2 - 100, 22, 200, 20, Component.translatable("selectWorld.search")));
        searchBox.setResponder(s -> list.refresh(s));
        list = addRenderableWidget(new WorldList(minecraft, width, height - 112, 48));
        list.refresh("");
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), b -> CreateWorldScreen.openFresh(minecraft, this))
                .bounds(width / 2 + 4, height - 52, 150, 20).build());
        delete = addRenderableWidget(Button.builder(Component.translatable("selectWorld.delete"), b -> confirmDelete())
                .bounds(width / 2 - 76, height - 28, 72, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose()).bounds(width / 2 + 82, height - 28, 72, 20).build());
        setInitialFocus(searchBox);
    }

    private void confirmDelete() {
        WorldList.Entry world = list.getSelected();
        if (world == null) return;
        minecraft.setScreen(new ConfirmScreen(yes -> {
            if (yes) deleteWorld(world.dir);
            minecraft.setScreen(this);
        }, Component.translatable("selectWorld.deleteQuestion"), Component.translatable("selectWorld.deleteWarning", world.dir.getFileName().toString()),
                Component.translatable("selectWorld.deleteButton"), Component.translatable("gui.cancel")));
    }

    private static void deleteWorld(Path dir) {
        // Deletes the files directly, deepest first, where Minecraft's goes through its level
        // storage.
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        delete.active = list.getSelected() != null;
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }

    /** The worlds whose folder name holds the search text, one 36 px row each. */
    static class WorldList extends ObjectSelectionList<WorldList.Entry> {
        WorldList(Minecraft minecraft, int width, int height, int y) { super(minecraft, width, height, y, 36); }

        void refresh(String search) {
            clearEntries();
            setSelected(null);
            // Any subfolder counts as a world here, whether or not it holds level data.
            if (!Files.isDirectory(saves())) return;
            try (Stream<Path> dirs = Files.list(saves())) {
                // Matches the folder name only; Minecraft's also matches the world's display name.
                dirs.filter(Files::isDirectory).sorted()
                        .filter(d -> d.getFileName().toString().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))
                        .forEach(d -> addEntry(new Entry(d)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        static class Entry extends ObjectSelectionList.Entry<Entry> {
            final Path dir;

            Entry(Path dir) { this.dir = dir; }

            @Override
            public void render(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY,
                               boolean hovering, float partialTick) {
                g.drawString(Minecraft.getInstance().font, dir.getFileName().toString(), left + 35, top + 1, 0xFFFFFF, true);
            }
        }
    }
}
