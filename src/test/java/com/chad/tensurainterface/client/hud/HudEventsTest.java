package com.chad.tensurainterface.client.hud;

import static com.chad.tensurainterface.client.hud.HudLayersTest.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.skill.HudSkills;
import com.chad.tensurainterface.client.hud.tempest.HudStyles;
import com.chad.tensurainterface.client.hud.tempest.SkillNotice;
import com.chad.tensurainterface.client.ui.UiFonts;
import io.github.manasmods.tensura.client.screen.SettingsScreen;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

// H3, H6, H8, H10, H12: the HUD's event hooks and the own code its mixins call.
class HudEventsTest {
    private static boolean cancelled(String key, boolean overlay, Object... args) {
        return NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(Component.translatable(key, args), overlay)).isCanceled();
    }

    // H3: the slots mirror the active preset; a lack-of-magicule message flashes the slot just pressed.
    @Test
    void skillSlotsFollowThePresetAndFlashOnEnergyFailure() {
        Host.joined();
        Host.run("tick 1");
        String state = HudFrame.describe();
        assertTrue(state.contains(":tensura:predator") && state.contains(":tensura:sense_heat_source"), state);
        assertFalse(HudSkills.slot(0).iconMissing, "a bound slot paints its skill's icon");
        try {
            Host.run("hold tensura_interface.keybinding.ability.slot_4");
            HudLayersTest.frame();
            Host.run("system tensura.skill.lack_magicule");
            assertTrue(HudSkills.slot(3).noEnergy);
            assertFalse(HudSkills.slot(0).noEnergy);
        } finally {
            Host.run("release tensura_interface.keybinding.ability.slot_4");
            Host.leave();
        }
    }

    // H6: the four mastery/learning keys raise the skill toast; their action-bar copy is dropped, chat keeps its copy.
    @Test
    void skillNoticeTakesTheMasteryKeys() {
        Host.joined();
        assertFalse(Host.run("system tensura.skill.learn_points.added Predator").contains("cancelled"));
        assertTrue(cancelled("tensura.skill.mastery.point_added", true, "[Predator]"));
        assertTrue(cancelled("tensura.skill.acquire_learning", true, "Water Blade"));
        assertFalse(cancelled("tensura.skill.mastery", true), "no skill argument");
        assertFalse(cancelled("tensura.skill.activate", true, "Predator"));
        Minecraft mc = Host.mc();
        BufferedImage img = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        // A second skill while the toast shows skips its entrance, so it is drawn at once, well inside its 3 s.
        SkillNotice.render(new GuiGraphics(mc, img), HudLayersTest.layout());
        assertTrue(HudLayersTest.drawn(img, new com.chad.tensurainterface.client.layout.Rect(0, 0, 427, 240)) > 0, "toast drawn");
    }

    // H8: the analysis panel moves only at Tensura's defaults (side 2, scale 1) and not while Tensura edits it.
    @Test
    void analysisPanelMovesOnlyAtTensuraDefaults() throws Exception {
        Host.joined();
        assertTrue(AnalysisMove.applies(true, 2, 1f));
        assertFalse(AnalysisMove.applies(false, 2, 1f));
        assertFalse(AnalysisMove.applies(true, 1, 1f));
        assertFalse(AnalysisMove.applies(true, 2, 1.5f));
        with(InterfaceClientConfig.HUD_MOVE_ANALYSIS, false, () -> assertFalse(AnalysisMove.applies(true, 2, 1f)));
        Field editing = SettingsScreen.class.getDeclaredField("editingElement");
        editing.setAccessible(true);
        editing.set(null, 3);
        try {
            assertFalse(AnalysisMove.applies(true, 2, 1f));
        } finally {
            editing.set(null, -1);
        }
    }

    // H10: chat sits above the HUD; the hit-test lift matches, and a chat already higher stays put. At 427x240 (XS) the
    // chat's bottom moves from vanilla's 240 - 40 = 200 up to 240 - 108 = 132, 68 higher at chat scale 1.
    @Test
    void chatIsLiftedClearOfTheHud() {
        Minecraft mc = Host.joined();
        GuiGraphics g = new GuiGraphics(mc, HudLayersTest.frame());
        assertEquals(132, NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(g, 200)).getPosY());
        assertEquals(10, NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(g, 10)).getPosY());
        assertEquals(68.0, ChatLift.lift());
        with(InterfaceClientConfig.HUD_MOVE_CHAT, false, () -> {
            assertEquals(200, NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(g, 200)).getPosY());
            assertEquals(0.0, ChatLift.lift());
        });
    }

    // H12: while the HUD is on, the HUD texts the game draws through Gui.getFont (item name, action-bar message) get the
    // HUD font; with the HUD off, the game's own.
    @Test
    void hudFontOnlyWhileTheHudIsActive() {
        Minecraft mc = Host.joined();
        UiFonts.Choice was = UiFonts.choice();
        UiFonts.set(UiFonts.Choice.SMOOTH);
        try {
            assertNotSame(mc.font, mc.gui.getFont());
            assertSame(HudStyles.hudFont(), mc.gui.getFont());
            with(InterfaceClientConfig.HUD_ENABLED, false, () -> assertSame(mc.font, mc.gui.getFont()));
        } finally {
            UiFonts.set(was);
        }
    }
}
