// Stand-in for FTB Library's sidebar on inventory screens: a plain column of buttons at the top left, one for each
// sidebar button of the FTB mods present (FTB Quests' book, FTB Chunks' map), added when a container screen opens
// unless its class is on the sidebar blacklist (FTBLibraryClientApi).
package dev.ftb.mods.ftblibrary.sidebar;

import dev.ftb.mods.ftbchunks.client.gui.LargeMapScreen;
import dev.ftb.mods.ftblibrary.api.client.FTBLibraryClientApi;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class SidebarGroupGuiButton extends AbstractWidget {
    private static final int ROW = 18;
    private record Entry(String label, Runnable action) {}
    private final List<Entry> entries;

    private SidebarGroupGuiButton(List<Entry> entries) {
        super(2, 2, 8 + 6 * entries.stream().mapToInt(e -> e.label().length()).max().orElse(0), ROW * entries.size(),
                Component.literal("FTB sidebar"));
        this.entries = entries;
    }

    /** Listens to ScreenEvent.Init.Post: the column on a container screen not on the blacklist, with FTB Library. */
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!ModList.get().isLoaded("ftblibrary") || !(event.getScreen() instanceof AbstractContainerScreen<?>)
                || FTBLibraryClientApi.get().sidebarScreenBlacklist().contains(event.getScreen().getClass().getName())) return;
        List<Entry> entries = new ArrayList<>();
        if (ModList.get().isLoaded("ftbquests")) entries.add(new Entry("Quests", () -> {
            if (ClientQuestFile.exists()) ClientQuestFile.openGui();
        }));
        if (ModList.get().isLoaded("ftbchunks")) entries.add(new Entry("Map", LargeMapScreen::openMap));
        if (!entries.isEmpty()) event.addListener(new SidebarGroupGuiButton(entries));
    }

    /** The labels of the column's buttons, top to bottom. */
    public List<String> labels() {
        return entries.stream().map(Entry::label).toList();
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            int y = getY() + ROW * i;
            boolean hovered = mouseX >= getX() && mouseX < getRight() && mouseY >= y && mouseY < y + ROW - 2;
            guiGraphics.fill(getX(), y, getRight(), y + ROW - 2, hovered ? 0xFF5A5A5A : 0xFF3A3A3A);
            guiGraphics.drawString(Minecraft.getInstance().font, entries.get(i).label(), getX() + 4, y + 4, 0xFFFFFFFF, false);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int row = (int) (mouseY - getY()) / ROW;
        if (row >= 0 && row < entries.size() && mouseY - getY() - ROW * row < ROW - 2) entries.get(row).action().run();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
