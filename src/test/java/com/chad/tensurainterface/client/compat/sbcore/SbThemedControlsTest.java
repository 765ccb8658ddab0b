package com.chad.tensurainterface.client.compat.sbcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.ui.Palette;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.p3pp3rf1y.sophisticatedcore.client.gui.SearchBox;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import org.junit.jupiter.api.Test;

// C5: Sophisticated Core's search box on a themed storage screen, as MixinSbSearchBox routes it.
class SbThemedControlsTest {
    @Test
    void searchBoxIsThemedOnlyOnAThemedScreen() {
        SearchBox box = new SearchBox(Host.mc().font, 10, 10, 60, 10);
        BufferedImage image = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(Host.mc(), image);
        assertFalse(SbThemedControls.drawSearchBox(g, box, 9, 9, 71, 21));
        assertEquals(0xBBBBBB, SbThemedControls.searchTextColor(0xBBBBBB));
        assertEquals("Search...", SbThemedControls.searchHint("Search..."));
        Host.withMods(() -> {
            Host.joined().setScreen(new StorageScreenBase<>(new AbstractContainerMenu(1) {}, null, Component.literal("Backpack")) {});
            try {
                // The outer fill binds the themed field's art; the box's inner fill is swallowed; the next frame paints again.
                assertTrue(SbThemedControls.drawSearchBox(g, box, 9, 9, 71, 21));
                assertNotNull(RenderSystem.getShaderTexture(0));
                RenderSystem.setShaderTexture(0, null);
                assertTrue(SbThemedControls.drawSearchBox(g, box, 10, 10, 70, 20));
                assertNull(RenderSystem.getShaderTexture(0));
                assertTrue(SbThemedControls.drawSearchBox(g, box, 9, 9, 71, 21));
                assertNotNull(RenderSystem.getShaderTexture(0));
                assertEquals(0xFFEFE6CF, SbThemedControls.searchTextColor(0xFFFFFFFF));
                assertEquals(Palette.muted(), SbThemedControls.searchTextColor(0xBBBBBB));
                assertEquals("Search\u2026", SbThemedControls.searchHint("Search..."));
            } finally {
                Host.leave();
            }
        }, "sophisticatedcore");
    }
}
