// Stand-in for NeoForge's ConfigurationScreen: lists the loaded values of a mod's configs, each
// labelled by its translation key; booleans and enums cycle on click, are saved, and a
// ModConfigEvent.Reloading goes to the mod's bus.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends OptionsSubScreen {
    private final ModContainer container;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(parent, Minecraft.getInstance().options, Component.literal(container.getModInfo().getDisplayName()));
        this.container = container;
    }

    @Override
    protected void addOptions() {
        List<Button> buttons = new ArrayList<>();
        for (ModConfig config : ModConfigs.getFileMap().values()) {
            if (!config.getModId().equals(container.getModId())
                    || !(config.getSpec() instanceof ModConfigSpec spec) || !spec.isLoaded()) continue;
            for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                Button b = Button.builder(label(value), btn -> {
                    if (cycle(value)) {
                        value.save();
                        container.getEventBus().post(new ModConfigEvent.Reloading(config));
                        btn.setMessage(label(value));
                    }
                }).bounds(0, 0, 150, 20).build();
                // Only booleans and enums can be changed on this screen, and numbers and lists
                // show as disabled buttons. NeoForge's configuration screen also edits numbers,
                // strings and lists.
                b.active = value instanceof ModConfigSpec.BooleanValue || value instanceof ModConfigSpec.EnumValue;
                buttons.add(b);
            }
        }
        for (int i = 0; i < buttons.size(); i += 2)
            list.addSmall(buttons.get(i), i + 1 < buttons.size() ? buttons.get(i + 1) : null);
    }

    private static Component label(ModConfigSpec.ConfigValue<?> value) {
        String key = value.getTranslationKey();
        Object v = value.get();
        Component shown = v instanceof Boolean on ? (on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF)
                : Component.literal(String.valueOf(v));
        return Component.translatable(key != null ? key : String.join(".", value.getPath())).append(": ").append(shown);
    }

    private static boolean cycle(ModConfigSpec.ConfigValue<?> value) {
        if (value instanceof ModConfigSpec.BooleanValue b) {
            b.set(!b.get());
            return true;
        }
        if (value instanceof ModConfigSpec.EnumValue<?> e) {
            next(e);
            return true;
        }
        return false;
    }

    private static <E extends Enum<E>> void next(ModConfigSpec.EnumValue<E> value) {
        E[] all = value.get().getDeclaringClass().getEnumConstants();
        value.set(all[(value.get().ordinal() + 1) % all.length]);
    }
}
