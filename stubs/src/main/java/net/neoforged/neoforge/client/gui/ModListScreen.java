// Stand-in for NeoForge's mods list: a button per present mod, an info panel on the selected one,
// and a Config button that opens its IConfigScreenFactory screen.
package net.neoforged.neoforge.client.gui;

import com.mojang.blaze3d.vertex.Tesselator;
import java.util.List;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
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
        listWidth = Math.min(150, width / 3);
        for (int i = 0; i < mods.size(); i++) {
            ModContainer mod = mods.get(i);
            addRenderableWidget(Button.builder(Component.literal(mod.getModInfo().getDisplayName()), b -> selected = mod)
                    .bounds(6, 34 + i * 22, listWidth, 20).build());
        }
        addRenderableWidget(new InfoPanel(minecraft, width - listWidth - 18, height - 34 - 32, 34));
        config = addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods.config"), b -> openConfig())
                .bounds(listWidth + 12, height - 26, 100, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(width - 106, height - 26, 100, 20).build());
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

    /** The selected mod's name, version and id. */
    class InfoPanel extends ScrollPanel {
        InfoPanel(Minecraft mc, int width, int height, int top) {
            super(mc, width, height, top, listWidth + 12);
        }

        private List<String> lines() {
            ModContainer mod = selected;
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
