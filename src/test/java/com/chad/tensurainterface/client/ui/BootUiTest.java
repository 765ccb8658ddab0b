/*
 * Exercises the interface's UI switches through the host. It covers the /tempestui skin command
 * swapping menu and HUD views, and the gallery opened by command or by a bound key. It also checks
 * the tooltip colours while the gallery is open, the sprite check against a pack that breaks a
 * nine-slice, and the nine-slice matching cases. Last comes the font choice, with saving and
 * config reload. Each test restores what it changes (skin, key binding, enabled packs, font) in
 * finally.
 */
package com.chad.tensurainterface.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.view.HudViews;
import com.chad.tensurainterface.client.hud.view.PlaceholderHudArt;
import com.chad.tensurainterface.client.menu.view.MenuViews;
import com.chad.tensurainterface.client.menu.view.PlaceholderSkin;
import com.chad.tensurainterface.client.ui.gallery.KitGalleryScreen;
import com.chad.tensurainterface.client.ui.skin.TempestMenuSkin;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.resources.metadata.gui.GuiSpriteScaling.NineSlice;
import net.minecraft.client.resources.metadata.gui.GuiSpriteScaling.NineSlice.Border;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

// U1-U5: the skin switch and its command, the kit gallery, the sprite check, the font choice and themed tooltips
// (U6's switches: MenuChromeTest's high contrast, BootTitleTest's reduced motion).
class BootUiTest {
    @Test
    void skinCommandSwapsTheViewsAndAnUnknownWordFollowsTheConfigAgain() {
        Host.joined();
        try {
            // The chat reply names the applied skin in upper case; the menu and HUD views are then
            // checked to have followed it.
            assertTrue(Host.run("chat /tempestui skin placeholder").contains("chat: Tempest Interface skin: PLACEHOLDER"));
            assertSame(PlaceholderSkin.INSTANCE, MenuViews.skin());
            assertTrue(HudViews.art() instanceof PlaceholderHudArt);
        } finally {
            // An unknown word makes the skin follow the config again, here TEMPEST. Running it in
            // finally means a failed assertion cannot leave the placeholder skin applied.
            assertTrue(Host.run("chat /tempestui skin nonsense").contains("chat: Tempest Interface skin: TEMPEST"));
            Host.leave();
        }
        // After leaving the world, TEMPEST holds for both the menu views and UiSkins.applied().
        assertSame(TempestMenuSkin.INSTANCE, MenuViews.skin());
        assertEquals(Ui.Skin.TEMPEST, UiSkins.applied());
    }

    @Test
    void galleryOpensByCommandOnceChatClosesAndByKeyWithThemedTooltips() {
        Minecraft mc = Host.joined();
        try {
            mc.setScreen(new ChatScreen(""));
            Host.run("chat /tempestui gallery");
            // Two ticks with chat still open show the gallery command waits rather than replacing
            // the chat screen.
            Host.run("tick 2");
            assertTrue(mc.screen instanceof ChatScreen);
            // Closing chat lets the waiting gallery open on the next tick.
            mc.setScreen(null);
            Host.run("tick 1");
            assertTrue(mc.screen instanceof KitGalleryScreen, String.valueOf(mc.screen));
            // While the gallery is open, the colour event comes back with a background other than
            // the default passed in.
            assertEquals(0xF0080C1C, tooltipBackground());
            mc.setScreen(null);
            // With no screen open, the event returns the 0xF0100010 default unchanged.
            assertEquals(0xF0100010, tooltipBackground());
            // The key is unbound until the player binds it.
            UiClient.GALLERY_KEY.setKey(InputConstants.getKey("key.keyboard.j"));
            Host.run("key j");
            Host.run("tick 1");
            assertTrue(mc.screen instanceof KitGalleryScreen, String.valueOf(mc.screen));
        } finally {
            UiClient.GALLERY_KEY.setKey(InputConstants.UNKNOWN);
            Host.leave();
        }
    }

    private static int tooltipBackground() {
        // Posts a tooltip colour event with fixed default colours and returns the background start
        // as left by the listeners.
        return NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(ItemStack.EMPTY, null, 0, 0,
                0xF0100010, 0x505000FF, 0x5028007F)).getBackgroundStart();
    }

    @Test
    void spritesVerifyAfterTheStartReloadAndNineSliceRulesHold() throws Exception {
        Host.start();
        // A fresh start reports no sprite problems, the baseline before the broken pack.
        assertEquals(List.of(), UiClient.verifySprites());
        // A pack's action plate with a nine-slice that fits neither its size nor its borders, enabled and reloaded.
        Path pack = Host.GAME_DIR.resolve("resourcepacks/wrong_plate");
        Path png = pack.resolve("assets/tensura_interface/textures/gui/sprites/hud/action_plate.png");
        Files.createDirectories(png.getParent());
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 34, \"description\": \"\"}}");
        // The PNG is copied from the same relative path under src/main/resources, so only the new
        // .mcmeta differs from the shipped sprite.
        Files.copy(Path.of("src/main/resources").resolve(pack.relativize(png)), png, StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(png.resolveSibling("action_plate.png.mcmeta"),
                "{\"gui\": {\"scaling\": {\"type\": \"nine_slice\", \"width\": 50, \"height\": 30, \"border\": 5}}}");
        // The enabled list is copied first so the finally block can put it back and reload.
        List<String> enabled = List.copyOf(Host.mc().options.resourcePacks);
        Host.mc().options.resourcePacks.add("file/wrong_plate");
        try {
            Host.run("reload");
            List<String> problems = UiClient.verifySprites();
            // Exactly one problem is expected, and it must be the scaling entry for the plate's
            // id.
            assertEquals(1, problems.size());
            assertTrue(problems.get(0).startsWith("scaling tensura_interface:hud/action_plate "), problems.get(0));
        } finally {
            Host.mc().options.resourcePacks = enabled;
            Host.run("reload");
        }
        // A 16x16 nine-slice sprite with 4-pixel borders on every side is the reference for the
        // cases below.
        Sprite s = new Sprite(TextStyles.MINI, 16, 16, Sprite.Kind.NINE, 4, 4, 4, 4);
        // Accepted cases are 16x16 with zero borders, and 24x32 with all borders 4. Rejected cases
        // are 20x24 with borders 4, a border of 3 on one side, and an 8x8 slice.
        assertTrue(UiClient.nineSliceMatches(s, new NineSlice(16, 16, new Border(0, 0, 0, 0))));
        assertTrue(UiClient.nineSliceMatches(s, new NineSlice(24, 32, new Border(4, 4, 4, 4))));
        assertFalse(UiClient.nineSliceMatches(s, new NineSlice(20, 24, new Border(4, 4, 4, 4))));
        assertFalse(UiClient.nineSliceMatches(s, new NineSlice(24, 24, new Border(4, 3, 4, 4))));
        assertFalse(UiClient.nineSliceMatches(s, new NineSlice(8, 8, new Border(4, 4, 4, 4))));
        // On an 8x8 sprite, borders of 4 leave no centre (8 - 4 - 4 = 0), and the match is refused
        // even for a 16x16 slice.
        Sprite solid = new Sprite(s.id(), 8, 8, Sprite.Kind.NINE, 4, 4, 4, 4);
        assertFalse(UiClient.nineSliceMatches(solid, new NineSlice(16, 16, new Border(4, 4, 4, 4))));
    }

    @Test
    void fontChoiceRemapsTheDefaultAndMiniFontsAndIsSaved() {
        Host.start();
        ResourceLocation other = ResourceLocation.fromNamespaceAndPath("tensura_interface", "heading_l");
        try {
            // Before any change the default font maps to sans_10.
            assertEquals("tensura_interface:sans_10", UiFonts.map(Style.DEFAULT_FONT).toString());
            UiFonts.set(UiFonts.Choice.ENGRAVED);
            // set() also writes the choice to the config.
            assertEquals(UiFonts.Choice.ENGRAVED, InterfaceClientConfig.UI_FONT.get());
            assertEquals("tensura_interface:serif_10", UiFonts.map(Style.DEFAULT_FONT).toString());
            // The mini font follows the face at size 8, while an id outside the mapped fonts comes
            // back as the same instance.
            assertEquals("tensura_interface:serif_8", UiFonts.map(TextStyles.MINI).toString());
            assertSame(other, UiFonts.map(other));
            // A config reload drops the cached choice.
            InterfaceClientConfig.UI_FONT.set(UiFonts.Choice.PIXEL);
            // Sends a Reloading event for each registered config; afterwards PIXEL maps the
            // default font to itself.
            ModConfigs.getFileMap().values().forEach(c -> InterfaceClientConfig.onConfigEvent(new ModConfigEvent.Reloading(c)));
            assertSame(Style.DEFAULT_FONT, UiFonts.map(Style.DEFAULT_FONT));
            assertSame(other, FontScale.forScale(other)); // no _g2/_g3 variants shipped
        } finally {
            // Resets to SMOOTH rather than to the value from before the test, and set() saves that
            // to the config.
            UiFonts.set(UiFonts.Choice.SMOOTH);
        }
    }
}
