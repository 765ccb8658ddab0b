// Stand-in for Minecraft's OptionsScreen: the options menu, its title in the header; of its sub-pages only Resource
// Packs (the pack selection screen) and Video Settings (Sodium's page, or Iris' shader packs) are stood in; Done returns.
package net.minecraft.client.gui.screens.options;

import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.irisshaders.iris.gui.screen.ShaderPackScreen;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.ModList;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    private Button done;
    private StringWidget titleWidget;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    // Vanilla's rows: the FOV slider with Online (off-world) or Difficulty, the eight sub-page buttons, telemetry and
    // credits; the sub-pages are not stood in, so those buttons do nothing, but for Resource Packs and Video Settings.
    @Override
    protected void init() {
        titleWidget = addRenderableWidget(new StringWidget(title, font));
        int x = width / 2 - 155;
        addRenderableWidget(new AbstractSliderButton(x, 42, 150, 20, Component.translatable("options.fov"), 0.5) {
            @Override
            protected void updateMessage() {}

            @Override
            protected void applyValue() {}
        });
        addRenderableWidget(Button.builder(Component.translatable(minecraft.level == null ? "options.online" : "options.difficulty"),
                b -> {}).bounds(x + 160, 42, 150, 20).build());
        String[] pages = {"options.skinCustomisation", "options.sounds", "options.video", "options.controls", "options.language",
                "options.chat", "options.resourcepack", "options.accessibility", "options.telemetry", "options.credits_and_attribution"};
        for (int i = 0; i < pages.length; i++)
            addRenderableWidget(Button.builder(Component.translatable(pages[i]), i == 2 ? b -> video() : i == 6 ? b -> packs() : b -> {}).bounds(x + i % 2 * 160, 78 + i / 2 * 24, 150, 20).build());
        done = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(0, 0, 200, 20).build());
        repositionElements();
    }

    // Sodium, when present, takes the video settings page's place; else Iris' shader packs page opens from it.
    private void video() {
        if (ModList.get().isLoaded("sodium")) minecraft.setScreen(new VideoSettingsScreen(this));
        else if (ModList.get().isLoaded("iris")) minecraft.setScreen(new ShaderPackScreen(this));
    }

    private void packs() {
        minecraft.setScreen(new PackSelectionScreen(this, FMLPaths.GAMEDIR.get().resolve("resourcepacks"),
                Component.translatable("resourcePack.title")));
    }

    @Override
    protected void repositionElements() {
        titleWidget.setPosition((width - titleWidget.getWidth()) / 2, 12);
        done.setPosition(width / 2 - 100, height - 27);
    }

    @Override
    public void removed() { options.save(); }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
