// Stand-in for Tensura's ReincarnationScreen: the race selection screen over a ReincarnationMenu.
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ReincarnationScreen extends AbstractContainerScreen<ReincarnationMenu> {
    public ReincarnationScreen(ReincarnationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** The race the menu has selected; null for the random pick. */
    protected ManasRace getSelectedRace() {
        List<ManasRace> pool = menu.getRacePool();
        int index = menu.selectedManasRaceIndex.get();
        return index >= 0 && index < pool.size() ? pool.get(index) : null;
    }

    // The preview of the selected race: its name above the panel.
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        ManasRace race = getSelectedRace();
        if (race != null) graphics.drawString(font, race.getName(), leftPos, topPos - 10, 0xFFFFFFFF, true);
    }
}
