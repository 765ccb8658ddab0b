package com.chad.tensurainterface.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.chad.tensurainterface.Host;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

// The mixins into other mods, through the stand-ins the host draws: O1 and O2.
class ForeignMixinsTest {
    @Test
    void reincarnationPreviewAnswersOnlyOnTheRenderThread() throws Exception {
        Minecraft mc = Host.joined();
        List<ManasRace> pool = new ArrayList<>();
        for (ManasRace r : RaceAPI.getRaceRegistry()) pool.add(r);
        ReincarnationMenu menu = new ReincarnationMenu(7, mc.player.getInventory(), pool, pool, false);
        menu.selectedManasRaceIndex.set(0);
        class Preview extends ReincarnationScreen {
            Preview(ReincarnationMenu m) { super(m, Minecraft.getInstance().player.getInventory(), Component.empty()); }
            ManasRace selected() { return getSelectedRace(); }
        }
        Preview screen = new Preview(menu);
        assertEquals(pool.get(0), screen.selected());
        AtomicReference<ManasRace> offThread = new AtomicReference<>(pool.get(0));
        Thread worker = new Thread(() -> offThread.set(screen.selected()));
        worker.start();
        worker.join();
        assertNull(offThread.get());
    }

    // O2: the start (with tennogamenolife) draws its "Charge" text after the hotbar layer, 50 above the bottom; the mixin
    // lifts it to 34 above the HUD's 104 high stack: from y 240 - 138 = 102, centred from x (427 - 36) / 2 = 195.
    @Test
    void tennoChargeTextIsLiftedAboveTheHud() throws Exception {
        Host.joined().setScreen(null);
        // 5 s for a skill toast of an earlier test to go, and without earlier tests' chat lines, which the lifted chat
        // draws over the text.
        Host.run("tick 100");
        List<Component> chat = Host.mc().gui.getChat().getMessages(), was = List.copyOf(chat);
        chat.clear();
        try {
            Host.run("shot target/tenno-charge.png");
        } finally {
            chat.addAll(was);
        }
        BufferedImage shot = ImageIO.read(new File("target/tenno-charge.png"));
        assertEquals(0xFFFFD040, shot.getRGB(2 * 197, 2 * 103));
    }
}
