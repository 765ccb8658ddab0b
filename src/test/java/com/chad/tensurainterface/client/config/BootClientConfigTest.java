/*
 * Walks from the title screen's mods list into the config screen with clicks at fixed GUI
 * coordinates. It finds the skin toggle among the buttons and checks that a press changes the
 * label, the applied skin and the saved config file. A second test checks how the HUD scale snaps.
 * Both put the changed value back in finally.
 */
package com.chad.tensurainterface.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.ui.Ui;
import com.chad.tensurainterface.client.ui.UiSkins;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.resources.language.I18n;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import org.junit.jupiter.api.Test;

// B3, B4: the client config edited in game from the mods list; a change is saved and reloaded.
class BootClientConfigTest {
    @Test
    void modsListOpensTheConfigScreenWhoseSkinToggleSavesAndReappliesTheSkin() throws Exception {
        Host.leave();
        Minecraft mc = Host.mc();
        // The clicks below depend on the title screen's layout, so the world is left and a fresh
        // TitleScreen is shown first.
        mc.setScreen(new TitleScreen());
        try {
            Host.run("click 90 160"); // Mods on the title screen
            Host.run("click 30 80"); // Tempest Interface, first in the list (moved below the header)
            Host.run("click 30 196"); // Config, under the list
            assertTrue(mc.screen instanceof ConfigurationScreen, String.valueOf(mc.screen));
            List<Button> buttons = new ArrayList<>();
            widgets(mc.screen, buttons);
            assertTrue(buttons.size() > 40);
            // Every button label must be resolved text, not a raw translation key.
            buttons.forEach(b -> assertFalse(b.getMessage().getString().startsWith("tensura_interface."), b.getMessage().getString()));
            String label = I18n.get("tensura_interface.configuration.ui.skin") + ": ";
            Button skin = buttons.stream().filter(b -> b.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
            // Each press moves the skin on: TEMPEST to PLACEHOLDER here, and back to TEMPEST on
            // the second press.
            skin.onPress();
            assertEquals(label + "PLACEHOLDER", skin.getMessage().getString());
            Host.run("tick 1");
            assertEquals(Ui.Skin.PLACEHOLDER, UiSkins.applied());
            // The change must reach the config file on disk, not only the value in memory.
            assertTrue(Files.readString(Host.GAME_DIR.resolve("config/" + InterfaceClientConfig.FILE_NAME)).contains("skin = \"PLACEHOLDER\""));
            skin.onPress();
            Host.run("tick 1");
            assertEquals(Ui.Skin.TEMPEST, UiSkins.applied());
        } finally {
            InterfaceClientConfig.UI_SKIN.set(Ui.Skin.TEMPEST);
            mc.setScreen(new TitleScreen());
        }
    }

    /**
     * Walks the widget tree depth first; a widget that is both a button and a container is
     * collected and also searched.
     */
    private static void widgets(GuiEventListener parent, List<Button> out) {
        if (parent instanceof Button b) out.add(b);
        if (parent instanceof ContainerEventHandler c) c.children().forEach(w -> widgets(w, out));
    }

    @Test
    void hudScaleSnapsToTheNearestStep() {
        // The results fit steps of 0.25. 1.3 is 0.05 from 1.25 but 0.2 from 1.5. 1.125 lies
        // halfway between 1.0 and 1.25 and keeps 1.0. NaN falls back to 1.0.
        assertEquals(1.25, InterfaceClientConfig.snapHudScale(1.3));
        assertEquals(2.0, InterfaceClientConfig.snapHudScale(1.9));
        assertEquals(1.0, InterfaceClientConfig.snapHudScale(1.125)); // a tie keeps the smaller step
        assertEquals(1.0, InterfaceClientConfig.snapHudScale(Double.NaN));
        Host.start();
        try {
            InterfaceClientConfig.HUD_SCALE.set(1.4);
            // hudScale snaps the stored 1.4, which is 0.1 from 1.5 but 0.15 from 1.25.
            assertEquals(1.5f, InterfaceClientConfig.hudScale());
        } finally {
            InterfaceClientConfig.HUD_SCALE.set(1.0);
        }
    }
}
