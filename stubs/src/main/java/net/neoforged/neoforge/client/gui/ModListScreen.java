// Stand-in for NeoForge's mods list, laid out as NeoForge lays it: three sort buttons along the top, the list of the
// present mods below them (filtered by the search box under it), Config and Open Mods Folder under that, an info panel
// on the selected mod beside the list, and Done; Config opens the mod's IConfigScreenFactory screen.
package net.neoforged.neoforge.client.gui;

import com.mojang.blaze3d.vertex.Tesselator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.widget.ScrollPanel;

public class ModListScreen extends Screen {
    private final Screen parent;
    @Nullable
    private ModContainer selected;
    private int listWidth;
    private Button config;

    public ModListScreen(Screen parent) {
        super(Component.translatable("fml.menu.mods.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        List<ModContainer> mods = ModList.get().getMods();
        listWidth = 100;
        for (ModContainer mod : mods) listWidth = Math.max(listWidth, font.width(mod.getModInfo().getDisplayName()) + 10);
        listWidth = Math.min(listWidth, Math.max(100, width / 3));
        listWidth += (3 - listWidth % 3) % 3;
        int y = height - 26;
        // This button does nothing when clicked here. NeoForge's Open Mods Folder button opens the
        // mods folder.
        addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods.openmodsfolder"), b -> {}).bounds(6, y, listWidth, 20).build());
        config = addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods.config"), b -> openConfig())
                .bounds(6, y - 26, listWidth, 20).build());
        EditBox search = addRenderableWidget(new EditBox(font, 7, y - 46, listWidth - 2, 14, Component.translatable("fml.menu.mods.search")));
        ModListWidget list = addRenderableWidget(new ModListWidget(listWidth, 32, search.getY() - 9 - 6));
        search.setResponder(list::refresh);
        list.refresh("");
        addRenderableWidget(new InfoPanel(minecraft, width - listWidth - 18, height - 6 - 32, 6));
        int doneWidth = Math.min(width - listWidth - 18, 200);
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds((listWidth + 6 + width - doneWidth) / 2, y, doneWidth, 20).build());
        String[] sorts = {"normal", "a_to_z", "z_to_a"};
        for (int i = 0; i < 3; i++) {
            int order = i;
            addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods." + sorts[i]), b -> list.sort(order))
                    .bounds(6 + i * listWidth / 3, 6, listWidth / 3 - 2, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        config.active = selected != null && selected.getCustomExtension(IConfigScreenFactory.class).isPresent();
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void openConfig() {
        ModContainer mod = selected;
        if (mod != null)
            mod.getCustomExtension(IConfigScreenFactory.class).ifPresent(f -> minecraft.setScreen(f.createScreen(mod, this)));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    /** The present mods, two text lines a row, in load order or by name; clicking one selects it. */
    class ModListWidget extends ObjectSelectionList<ModListWidget.Entry> {
        private String search = "";
        private int order;

        ModListWidget(int width, int top, int bottom) {
            super(ModListScreen.this.minecraft, width, bottom - top, top, 9 * 2 + 8);
            setX(6);
        }

        void refresh(String search) {
            this.search = search.toLowerCase(Locale.ROOT);
            clearEntries();
            List<ModContainer> mods = ModList.get().getMods().stream()
                    .filter(m -> m.getModInfo().getDisplayName().toLowerCase(Locale.ROOT).contains(this.search)).toList();
            Comparator<ModContainer> byName = Comparator.comparing(m -> m.getModInfo().getDisplayName().toLowerCase(Locale.ROOT));
            if (order > 0) mods = mods.stream().sorted(order == 1 ? byName : byName.reversed()).toList();
            for (ModContainer mod : mods) addEntry(new Entry(mod));
        }

        void sort(int order) {
            this.order = order;
            refresh(search);
        }

        @Override
        public void setSelected(Entry entry) {
            super.setSelected(entry);
            selected = entry == null ? null : entry.mod;
        }

        @Override
        public int getRowWidth() { return getWidth(); }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            final ModContainer mod;

            Entry(ModContainer mod) { this.mod = mod; }

            @Override
            public void render(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY,
                               boolean hovering, float partialTick) {
                g.drawString(font, mod.getModInfo().getDisplayName(), left + 3, top + 2, 0xFFFFFF, false);
                g.drawString(font, mod.getModInfo().getVersion().toString(), left + 3, top + 2 + 9, 0xCCCCCC, false);
            }
        }
    }

    /** The selected mod's name, version and id. */
    class InfoPanel extends ScrollPanel {
        InfoPanel(Minecraft mc, int width, int height, int top) {
            super(mc, width, height, top, listWidth + 12);
        }

        private List<String> lines() {
            ModContainer mod = selected;
            // The panel shows only the mod's name, version and id. NeoForge's info panel also
            // shows the logo, description, authors and other details from the mod's metadata.
            return mod == null ? List.of() : List.of(mod.getModInfo().getDisplayName(),
                    "Version: " + mod.getModInfo().getVersion(), "Mod ID: " + mod.getModId());
        }

        @Override
        protected int getContentHeight() {
            return lines().size() * 10 + 8;
        }

        @Override
        protected void drawPanel(GuiGraphics graphics, int entryRight, int relativeY, Tesselator tess, int mouseX,
                int mouseY) {
            List<String> lines = lines();
            for (int i = 0; i < lines.size(); i++)
                graphics.drawString(font, lines.get(i), left + 4, relativeY + i * 10, 0xFFFFFFFF, false);
        }
    }
}
