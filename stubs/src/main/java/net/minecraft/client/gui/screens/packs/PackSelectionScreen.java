// Stand-in for Minecraft's pack selection screen: its title in the header, the packs found in its pack folder (the
// game dir's resourcepacks/ for resource packs: folders and zips) one row each, and Done, which returns.
package net.minecraft.client.gui.screens.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Lists only folder and zip names in one list, with no icons or descriptions; Minecraft's shows
 * available and selected lists from a pack repository.
 */
public class PackSelectionScreen extends Screen {
    private final Screen lastScreen;
    private final Path packDir;

    public PackSelectionScreen(Screen lastScreen, Path packDir, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.packDir = packDir;
    }

    @Override
    protected void init() {
        StringWidget heading = addRenderableWidget(new StringWidget(title, font));
        heading.setPosition((width - heading.getWidth()) / 2, 12);
        PackList list = addRenderableWidget(new PackList(minecraft, width, height - 33 - 33, 33));
        if (Files.isDirectory(packDir)) {
            try (Stream<Path> packs = Files.list(packDir)) {
                packs.filter(p -> Files.isDirectory(p) || p.getFileName().toString().endsWith(".zip")).sorted()
                        .forEach(p -> list.add(p.getFileName().toString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Done only returns: no selection is committed and nothing reloads, unlike Minecraft's.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }

    static class PackList extends ObjectSelectionList<PackList.Entry> {
        PackList(Minecraft minecraft, int width, int height, int y) { super(minecraft, width, height, y, 36); }

        void add(String name) { addEntry(new Entry(name)); }

        static class Entry extends ObjectSelectionList.Entry<Entry> {
            private final String name;

            Entry(String name) { this.name = name; }

            @Override
            public void render(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY,
                               boolean hovering, float partialTick) {
                g.drawString(Minecraft.getInstance().font, name, left + 35, top + 1, 0xFFFFFF, true);
            }
        }
    }
}
