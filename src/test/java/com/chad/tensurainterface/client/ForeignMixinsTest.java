package com.chad.tensurainterface.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.github.b4ndithelps.tennogamenolife.client.render.ChargeBarRenderer;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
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

    @Test
    void tennoChargeTextIsLiftedAboveTheHud() {
        Minecraft mc = Host.joined();
        BufferedImage img = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(mc, img);
        ChargeBarRenderer.onRenderGui(new RenderGuiLayerEvent.Post(g, mc.getTimer(), VanillaGuiLayers.HOTBAR));
        g.flush();
        int scale = (int) mc.getWindow().getGuiScale(), top = -1;
        for (int y = 0; y < img.getHeight() && top < 0; y++)
            for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) >>> 24 != 0) { top = y / scale; break; }
        // Without the mixin the text's top is 50 px above the bottom; the HUD's item-name line is higher.
        assertTrue(top >= 0 && top < g.guiHeight() - 50, "charge text top " + top);
    }
}
