package com.chad.tensurainterface.client.hud;

import static com.chad.tensurainterface.client.hud.HudLayersTest.with;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

import org.junit.jupiter.api.Test;

// H10 through the chat screen the chat key opens: the chat is drawn lifted clear of the HUD, and a click lands on the
// line where it is drawn, not where vanilla would have put it.
class ChatScreenLiftTest {
    @Test
    void chatScreenDrawsTheChatLiftedAndItsClicksFollow() throws Exception {
        Minecraft mc = Host.joined();
        with(InterfaceClientConfig.HUD_MOVE_CHAT, true, () -> {
            mc.gui.getChat().getMessages().clear();
            Host.run("chat marker");
            Host.run("key t");
            try {
                assertInstanceOf(ChatScreen.class, mc.screen);
                Host.run("shot target/chat-lift.png");
                BufferedImage img = ImageIO.read(new File("target/chat-lift.png"));
                int s = (int) mc.getWindow().getGuiScale(), h = mc.getWindow().getGuiScaledHeight();
                // The one line's first glyph is white at x 2..5; vanilla draws its row from h - 49 to h - 40.
                int y = h - 16;
                while (y > 0 && (img.getRGB(3 * s, y * s) & 0xFFFFFF) != 0xFFFFFF) y--;
                assertTrue(y > 0 && y < h - 49, "line drawn at " + y + ", above vanilla's row");
                assertTrue(Host.run("click 3 " + y).strip().endsWith(": handled"));
                Host.run("tick 1");
                assertTrue(Host.run("click 3 " + (h - 45)).contains("not handled"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                mc.setScreen(null);
            }
        });
    }
}
